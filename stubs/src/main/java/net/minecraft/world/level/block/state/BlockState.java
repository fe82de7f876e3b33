// Stand-in for Minecraft: one state of a block; instances are canonical, so equals is identity-safe.
package net.minecraft.world.level.block.state;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Turns a block state into a map of the block's name and its property values, and back, going
 * through JSON for any ops; decoding starts from the block's default state and sets each known
 * property whose value parses.
 */
public class BlockState extends BlockBehaviour.BlockStateBase {
    /** {"Name": "ns:id", "Properties": {"key": "value"}}; "id" is read as a synonym of "Name". */
    public static final Codec<BlockState> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<BlockState, T>> decode(DynamicOps<T> ops, T input) {
            JsonElement json = Dynamic.convert(ops, JsonOps.INSTANCE, input);
            if (json == null || !json.isJsonObject()) {
                return DataResult.error(() -> "block state is not a map: " + json);
            }
            JsonObject o = json.getAsJsonObject();
            JsonElement name = o.has("Name") ? o.get("Name") : o.get("id");
            if (name == null || !name.isJsonPrimitive()) {
                return DataResult.error(() -> "block state has no Name: " + json);
            }
            Identifier id;
            try {
                id = Identifier.parse(name.getAsString());
            } catch (RuntimeException e) {
                id = null;
            }
            Block block = id == null ? null : BuiltInRegistries.BLOCK.getValue(id);
            if (block == null || !id.equals(BuiltInRegistries.BLOCK.getKey(block))) {
                return DataResult.error(() -> "unknown block: " + name.getAsString());
            }
            BlockState state = block.defaultBlockState();
            if (o.has("Properties") && o.get("Properties").isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("Properties").entrySet()) {
                    Property<?> p = block.getStateDefinition().getProperty(e.getKey());
                    if (p != null && e.getValue().isJsonPrimitive()) {
                        state = with(state, p, e.getValue().getAsString());
                    }
                }
            }
            return DataResult.success(Pair.of(state, input));
        }

        @Override
        public <T> DataResult<T> encode(BlockState state, DynamicOps<T> ops, T prefix) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            if (id == null) {
                return DataResult.error(() -> "unregistered block: " + state.getBlock());
            }
            JsonObject o = new JsonObject();
            o.addProperty("Name", id.toString());
            if (!state.getValues().isEmpty()) {
                JsonObject props = new JsonObject();
                for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet()) {
                    props.addProperty(e.getKey().getName(), StateHolder.nameOf(e.getKey(), e.getValue()));
                }
                o.add("Properties", props);
            }
            return DataResult.success(Dynamic.convert(JsonOps.INSTANCE, ops, o));
        }
    };

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    @Override
    protected BlockState asState() {
        return this;
    }

    private static <V extends Comparable<V>> BlockState with(BlockState state, Property<V> p, String value) {
        Optional<V> v = p.getValue(value);
        return v.isPresent() ? state.setValue(p, v.get()) : state;
    }
}

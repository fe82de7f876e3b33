// Stand-in for Minecraft: codecs for items by id, component patches and item stacks ({id, count, components}).
package net.minecraft.world.item;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class ItemCodecs {
    private ItemCodecs() {}

    /** An item by registry id; unknown ids are an error. */
    public static final Codec<Item> ITEM = Identifier.CODEC.comapFlatMap(
            id -> BuiltInRegistries.ITEM.containsKey(id)
                    ? DataResult.success(BuiltInRegistries.ITEM.getValue(id))
                    : DataResult.error(() -> "Unknown item: " + id),
            item -> BuiltInRegistries.ITEM.getKey(item));

    /** An item that may not be air. */
    public static final Codec<Item> NON_AIR_ITEM = ITEM.validate(
            item -> item == Items.AIR ? DataResult.error(() -> "Item must not be minecraft:air") : DataResult.success(item));

    /** Components set ("ns:path": value) or removed ("!ns:path": {}) relative to an item's defaults. */
    public static final Codec<Map<DataComponentType<?>, Optional<Object>>> PATCH = new Codec<>() {
        public <T> DataResult<Pair<Map<DataComponentType<?>, Optional<Object>>, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(entries -> {
                Map<DataComponentType<?>, Optional<Object>> out = new LinkedHashMap<>();
                List<String> errors = new ArrayList<>();
                entries.forEach(p -> {
                    String key = ops.getStringValue(p.getFirst()).result().orElse(null);
                    if (key == null) { errors.add("component key is not a string"); return; }
                    boolean removed = key.startsWith("!");
                    Identifier id = Identifier.tryParse(removed ? key.substring(1) : key);
                    DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id);
                    if (type == null) { errors.add("Unknown component: " + key); return; }
                    if (removed) { out.put(type, Optional.empty()); return; }
                    Codec<?> codec = type.codec();
                    if (codec == null) { errors.add("Component is not persistent: " + key); return; }
                    DataResult<?> value = codec.parse(ops, p.getSecond());
                    value.error().ifPresent(e -> errors.add(key + ": " + e.message()));
                    value.result().ifPresent(v -> out.put(type, Optional.of(v)));
                });
                if (!errors.isEmpty()) {
                    String message = String.join("; ", errors);
                    return DataResult.error(() -> message);
                }
                return DataResult.success(Pair.of(out, input));
            });
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> DataResult<T> encode(Map<DataComponentType<?>, Optional<Object>> input, DynamicOps<T> ops, T prefix) {
            List<Pair<T, T>> entries = new ArrayList<>();
            for (Map.Entry<DataComponentType<?>, Optional<Object>> e : input.entrySet()) {
                Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey());
                if (id == null) return DataResult.error(() -> "Unregistered component type " + e.getKey());
                if (e.getValue().isEmpty()) {
                    entries.add(Pair.of(ops.createString("!" + id), ops.emptyMap()));
                    continue;
                }
                Codec codec = e.getKey().codec();
                if (codec == null) continue; // transient components are not saved
                DataResult<T> value = codec.encodeStart(ops, e.getValue().get());
                if (value.isError()) return DataResult.error(() -> id + ": " + value.error().get().message());
                entries.add(Pair.of(ops.createString(id.toString()), value.getOrThrow()));
            }
            return DataResult.success(ops.createMap(entries.stream()));
        }
    };

    private record StackData(Item item, int count, Map<DataComponentType<?>, Optional<Object>> patch) {}

    private static final MapCodec<StackData> STACK_DATA = RecordCodecBuilder.mapCodec(i -> i.group(
            NON_AIR_ITEM.fieldOf("id").forGetter(StackData::item),
            Codec.INT.optionalFieldOf("count", 1).forGetter(StackData::count),
            PATCH.optionalFieldOf("components", Map.of()).forGetter(StackData::patch)
    ).apply(i, StackData::new));

    /** A non-empty stack as the fields id, count, components (inlined into an enclosing map). */
    public static final MapCodec<ItemStack> STACK_MAP = STACK_DATA.flatXmap(
            d -> d.count() < 1 || d.count() > 99
                    ? DataResult.error(() -> "Item count out of range: " + d.count())
                    : DataResult.success(new ItemStack(d.item(), d.count(), new LinkedHashMap<>(d.patch()))),
            s -> s.isEmpty()
                    ? DataResult.error(() -> "Empty ItemStack not allowed")
                    : DataResult.success(new StackData(s.getItem(), s.getCount(), Map.copyOf(s.componentPatch()))));

    public static final Codec<ItemStack> STACK = STACK_MAP.codec();

    /** Like STACK, but the empty stack is written as an empty map and an empty map reads as EMPTY. */
    public static final Codec<ItemStack> OPTIONAL_STACK = new Codec<>() {
        public <T> DataResult<Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) {
            Optional<Stream<Pair<T, T>>> entries = ops.getMapValues(input).result();
            if (entries.isPresent() && entries.get().findAny().isEmpty()) return DataResult.success(Pair.of(ItemStack.EMPTY, input));
            return STACK.decode(ops, input);
        }

        public <T> DataResult<T> encode(ItemStack input, DynamicOps<T> ops, T prefix) {
            if (input.isEmpty()) return DataResult.success(ops.emptyMap());
            return STACK.encode(input, ops, prefix);
        }
    };
}

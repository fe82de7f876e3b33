// Stand-in for Minecraft: an immutable recipe for a stack (item, count, component patch); create() makes one.
package net.minecraft.world.item;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record ItemStackTemplate(Item item, int count, Map<DataComponentType<?>, Optional<Object>> components) {
    private static final Codec<ItemStackTemplate> FULL = RecordCodecBuilder.create(i -> i.group(
            ItemCodecs.NON_AIR_ITEM.fieldOf("id").forGetter(ItemStackTemplate::item),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStackTemplate::count),
            ItemCodecs.PATCH.optionalFieldOf("components", Map.of()).forGetter(ItemStackTemplate::components)
    ).apply(i, ItemStackTemplate::new));

    /** A bare item id, or {"id", "count", "components"}. */
    public static final Codec<ItemStackTemplate> CODEC = new Codec<>() {
        public <T> DataResult<Pair<ItemStackTemplate, T>> decode(DynamicOps<T> ops, T input) {
            if (ops.getStringValue(input).result().isPresent()) {
                return ItemCodecs.NON_AIR_ITEM.decode(ops, input).map(p -> p.mapFirst(ItemStackTemplate::new));
            }
            return FULL.decode(ops, input).flatMap(p -> p.getFirst().count() < 1 || p.getFirst().count() > 99
                    ? DataResult.error(() -> "Item count out of range: " + p.getFirst().count())
                    : DataResult.success(p));
        }

        public <T> DataResult<T> encode(ItemStackTemplate input, DynamicOps<T> ops, T prefix) {
            return FULL.encode(input, ops, prefix);
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStackTemplate> STREAM_CODEC = StreamCodec.of(
            (buf, template) -> ByteBufCodecs.fromCodec(CODEC).encode(buf, template),
            buf -> ByteBufCodecs.fromCodec(CODEC).decode(buf));

    public ItemStackTemplate {
        components = Map.copyOf(components);
    }

    public ItemStackTemplate(Item item) { this(item, 1, Map.of()); }

    public ItemStackTemplate(Item item, int count) { this(item, count, Map.of()); }

    public ItemStack create() { return new ItemStack(item, count, new LinkedHashMap<>(components)); }
}

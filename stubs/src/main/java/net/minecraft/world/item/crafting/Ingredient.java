// Stand-in for Minecraft: a test for one recipe slot: a set of items or an item tag.
package net.minecraft.world.item.crafting;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemCodecs;
import net.minecraft.world.item.ItemStack;

public final class Ingredient implements Predicate<ItemStack> {
    private final List<Item> items;
    private final TagKey<Item> tag;

    private Ingredient(List<Item> items, TagKey<Item> tag) {
        this.items = items;
        this.tag = tag;
    }

    public static Ingredient of(Item... items) { return new Ingredient(List.of(items), null); }

    public static Ingredient of(TagKey<Item> tag) { return new Ingredient(List.of(), tag); }

    @Override
    public boolean test(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (tag != null) return stack.is(tag);
        return items.contains(stack.getItem());
    }

    /** The accepted items, in declaration (or tag) order. */
    public Stream<Holder<Item>> items() {
        if (tag != null) return StreamSupport.stream(BuiltInRegistries.ITEM.getTagOrEmpty(tag).spliterator(), false);
        return items.stream().map(Item::builtInRegistryHolder);
    }

    public boolean isEmpty() { return tag == null && items.isEmpty(); }

    @Override
    public boolean equals(Object o) {
        return o instanceof Ingredient other && items.equals(other.items) && java.util.Objects.equals(tag, other.tag);
    }

    @Override public int hashCode() { return items.hashCode() * 31 + (tag == null ? 0 : tag.hashCode()); }

    @Override public String toString() { return tag != null ? "#" + tag.location() : items.toString(); }

    /** "ns:item", "#ns:tag", or a list of item ids. */
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        public <T> DataResult<Pair<Ingredient, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<String> text = ops.getStringValue(input);
            if (text.isSuccess()) {
                String s = text.getOrThrow();
                if (s.startsWith("#")) {
                    return Identifier.read(s.substring(1))
                            .map(id -> Pair.of(of(TagKey.create(Registries.ITEM, id)), input));
                }
                return ItemCodecs.NON_AIR_ITEM.decode(ops, input).map(p -> p.mapFirst(item -> of(item)));
            }
            return ItemCodecs.NON_AIR_ITEM.listOf().decode(ops, input).flatMap(p -> p.getFirst().isEmpty()
                    ? DataResult.error(() -> "Item array cannot be empty")
                    : DataResult.success(Pair.of(new Ingredient(List.copyOf(p.getFirst()), null), input)));
        }

        public <T> DataResult<T> encode(Ingredient input, DynamicOps<T> ops, T prefix) {
            if (input.tag != null) return DataResult.success(ops.createString("#" + input.tag.location()));
            if (input.items.size() == 1) return ItemCodecs.NON_AIR_ITEM.encodeStart(ops, input.items.get(0));
            return ItemCodecs.NON_AIR_ITEM.listOf().encodeStart(ops, input.items);
        }
    };

    /**
     * The network form here reuses the text codec, whereas Minecraft's writes the accepted items
     * as registry ids.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
            (buf, ingredient) -> ByteBufCodecs.fromCodec(CODEC).encode(buf, ingredient),
            buf -> ByteBufCodecs.fromCodec(CODEC).decode(buf));
}

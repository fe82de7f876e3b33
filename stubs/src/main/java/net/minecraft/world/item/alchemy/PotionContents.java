// Stand-in for Minecraft: which potion a bottle holds (the potion_contents component).
package net.minecraft.world.item.alchemy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Holds only the potion, while Minecraft's also holds a custom colour, effects and name.
 * Minecraft's codec also accepts a bare potion id, which fails to decode here.
 */
public record PotionContents(Optional<Holder<Potion>> potion) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty());

    private static final Codec<Holder<Potion>> POTION_CODEC = Identifier.CODEC.comapFlatMap(
            id -> BuiltInRegistries.POTION.containsKey(id)
                    ? DataResult.success(BuiltInRegistries.POTION.wrapAsHolder(BuiltInRegistries.POTION.getValue(id)))
                    : DataResult.error(() -> "Unknown potion: " + id),
            holder -> BuiltInRegistries.POTION.getKey(holder.value()));

    public static final Codec<PotionContents> CODEC = RecordCodecBuilder.create(i -> i.group(
            POTION_CODEC.optionalFieldOf("potion").forGetter(PotionContents::potion)
    ).apply(i, PotionContents::new));

    public PotionContents(Holder<Potion> potion) { this(Optional.of(potion)); }

    public boolean is(Holder<Potion> other) { return potion.isPresent() && potion.get().value() == other.value(); }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }
}

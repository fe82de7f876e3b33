// Stand-in for Minecraft: the enchantments on a stack, as enchantment id -> level.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;

import java.util.Map;

import net.minecraft.resources.Identifier;

public record ItemEnchantments(Map<Identifier, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    /**
     * Levels are not range-checked here; Minecraft's codec accepts only levels 1 to 255.
     */
    public static final Codec<ItemEnchantments> CODEC =
            Codec.unboundedMap(Identifier.CODEC, Codec.INT).xmap(ItemEnchantments::new, ItemEnchantments::levels);

    public ItemEnchantments {
        levels = Map.copyOf(levels);
    }

    public boolean isEmpty() { return levels.isEmpty(); }

    public int size() { return levels.size(); }
}

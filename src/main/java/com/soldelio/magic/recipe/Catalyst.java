package com.soldelio.magic.recipe;

import com.soldelio.magic.item.SpellScrollItem;
import com.soldelio.magic.registry.ModComponents;
import com.soldelio.magic.registry.ModItems;
import com.soldelio.magic.spell.SpellDefinition;
import com.soldelio.magic.spell.SpellMark;
import com.soldelio.magic.spell.Spells;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * One piece of catalyst material: a display item and a test for whether a
 * stack of it was actually supplied.
 *
 * <p>Not a net.minecraft.world.item.crafting.Ingredient, because some
 * requirements test a stack's components and not just its item.
 */
public record Catalyst(Item item, String requirement, Predicate<ItemStack> test, Supplier<ItemStack> displaySupplier) {

    public static Catalyst of(Item item) {
        // Plain item catalysts carry an empty requirement text and ignore components.
        return new Catalyst(item, "", stack -> stack.is(item), () -> new ItemStack(item));
    }

    public static List<Catalyst> allOf(List<Item> items) {
        return items.stream().map(Catalyst::of).toList();
    }

    public static Catalyst potionOfHealingII() {
        // A potion without a POTION_CONTENTS component is read as PotionContents.EMPTY, so it
        // fails the Healing II test.
        return new Catalyst(
                Items.POTION,
                "Healing II",
                stack -> stack.is(Items.POTION)
                        && stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY)
                        .is(Potions.STRONG_HEALING),
                () -> PotionContents.createItemStack(Items.POTION, Potions.STRONG_HEALING)
        );
    }

    /**
     * A spell scroll bearing the given spell.
     *
     * <p>Displayed as one scroll of that spell, or a plain scroll if the spell is unknown.
     */
    public static Catalyst scrollOf(Identifier spellId, String spellName) {
        return new Catalyst(
                ModItems.SPELL_SCROLL,
                "of " + spellName,
                stack -> {
                    // A scroll without a SPELL component, or with a different spell id, does not
                    // count.
                    if (!stack.is(ModItems.SPELL_SCROLL)) return false;
                    SpellMark mark = stack.get(ModComponents.SPELL);
                    return mark != null && mark.spell().equals(spellId);
                },
                () -> {
                    // When the spell id is not registered, the display falls back to a blank spell
                    // scroll; the test still demands the id.
                    SpellDefinition spell = Spells.get(spellId);
                    if (spell == null) return new ItemStack(ModItems.SPELL_SCROLL);
                    return SpellScrollItem.of(ModItems.SPELL_SCROLL, spell, 1);
                }
        );
    }

    /**
     * The item, only while it carries no enchantments at all.
     */
    public static Catalyst unenchanted(Item item) {
        // A stack with no ENCHANTMENTS component counts as unenchanted.
        return new Catalyst(
                item,
                "unenchanted",
                stack -> stack.is(item) && stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty(),
                () -> new ItemStack(item)
        );
    }

    public boolean matches(ItemStack stack) {
        // Only the predicate decides. The item field is not checked separately.
        return test.test(stack);
    }

    /** A fresh stack to show in the requirements strip. */
    public ItemStack display() {
        return displaySupplier.get();
    }
}

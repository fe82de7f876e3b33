package com.soldelio.magic.recipe;

import com.soldelio.magic.registry.ModItems;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

/**
 * The items the centre slot accepts: {@link ModItems#BLANK_SCROLL}, plus the centre item of any
 * loaded {@link InscriptionRecipe}.
 */
public final class InscriptionCentres {

    private static RecipeManager cachedFor;
    private static Set<Item> cached;

    private InscriptionCentres() {}

    /** True if the stack is a blank scroll, or the centre of a loaded {@link InscriptionRecipe}. */
    public static boolean isValidCentre(Level level, ItemStack stack) {
        if (stack.isEmpty()) return false;

        // Blank scrolls are accepted even where no recipe manager is available.
        if (stack.is(ModItems.BLANK_SCROLL)) return true;

        // Without a level or server, only the blank scroll passes.
        if (level == null) return false;
        MinecraftServer server = level.getServer();
        if (server == null) return false;

        return accepted(server.getRecipeManager()).contains(stack.getItem());
    }

    private static Set<Item> accepted(RecipeManager manager) {
        // The same identity-keyed cache as InscriptionCatalysts, rebuilt when a different manager
        // is passed.
        if (manager == cachedFor && cached != null) return cached;

        Set<Item> items = new HashSet<>();
        // The blank scroll is in the set too, so the set alone lists every accepted centre.
        items.add(ModItems.BLANK_SCROLL);
        for (RecipeHolder<?> holder : manager.getRecipes()) {
            if (holder.value() instanceof InscriptionRecipe recipe) {
                Item centre = recipe.centreItem();
                // A recipe whose centreItem is null adds nothing.
                if (centre != null) items.add(centre);
            }
        }
        cachedFor = manager;
        cached = items;
        return items;
    }
}

/*
 * Starts the server and checks that its recipe manager decoded every shipped recipe file with no
 * errors, with exact totals overall and for the athanor and crafting types.
 */
package com.soldelio.magic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Boot;

import java.util.List;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;

import com.soldelio.magic.registry.ModRecipes;

import org.junit.jupiter.api.Test;

/** The shipped recipe files, decoded by the server's RecipeManager through the recipe codecs. */
class RecipeDataTest {

    @Test
    void everyShippedRecipeDecodes() {
        RecipeManager recipes = Boot.start().getRecipeManager();
        // Comparing against an empty list puts any load errors into the failure message.
        assertEquals(List.of(), recipes.loadErrors());
        // These totals are exact, so adding or removing a recipe file means updating them.
        assertEquals(58, recipes.getRecipes().size());
        assertEquals(8, recipes.getAllRecipesFor(ModRecipes.ATHANOR_TYPE).size());
        assertEquals(3, recipes.getAllRecipesFor(RecipeType.CRAFTING).size());
    }
}

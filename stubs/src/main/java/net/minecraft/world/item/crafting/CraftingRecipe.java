// Stand-in for Minecraft: a crafting-table recipe.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<CraftingInput> {
    @Override
    default RecipeType<CraftingRecipe> getType() { return RecipeType.CRAFTING; }

    CraftingBookCategory category();

    @Override
    default RecipeBookCategory recipeBookCategory() { return category().bookCategory(); }
}

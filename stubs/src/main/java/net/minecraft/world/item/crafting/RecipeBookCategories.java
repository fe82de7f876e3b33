// Stand-in for Minecraft: the crafting-table recipe-book tabs, registered in BuiltInRegistries.RECIPE_BOOK_CATEGORY.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Only the crafting-table tabs are registered here, while Minecraft also registers furnace,
 * smoker, stonecutter and other tabs.
 */
public final class RecipeBookCategories {
    public static final RecipeBookCategory CRAFTING_BUILDING_BLOCKS = register("crafting_building_blocks");
    public static final RecipeBookCategory CRAFTING_REDSTONE = register("crafting_redstone");
    public static final RecipeBookCategory CRAFTING_EQUIPMENT = register("crafting_equipment");
    public static final RecipeBookCategory CRAFTING_MISC = register("crafting_misc");

    private RecipeBookCategories() {}

    private static RecipeBookCategory register(String name) {
        return Registry.register(BuiltInRegistries.RECIPE_BOOK_CATEGORY, Identifier.withDefaultNamespace(name), new RecipeBookCategory());
    }
}

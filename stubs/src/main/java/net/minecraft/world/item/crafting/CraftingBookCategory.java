// Stand-in for Minecraft: the "category" field of crafting recipes.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public enum CraftingBookCategory {
    BUILDING("building"),
    REDSTONE("redstone"),
    EQUIPMENT("equipment"),
    MISC("misc");

    public static final Codec<CraftingBookCategory> CODEC = Codec.STRING.comapFlatMap(CraftingBookCategory::byName, c -> c.name);

    private final String name;

    CraftingBookCategory(String name) { this.name = name; }

    public String getSerializedName() { return name; }

    private static DataResult<CraftingBookCategory> byName(String name) {
        for (CraftingBookCategory c : values()) if (c.name.equals(name)) return DataResult.success(c);
        return DataResult.error(() -> "Unknown crafting category: " + name);
    }

    RecipeBookCategory bookCategory() {
        return switch (this) {
            case BUILDING -> RecipeBookCategories.CRAFTING_BUILDING_BLOCKS;
            case REDSTONE -> RecipeBookCategories.CRAFTING_REDSTONE;
            case EQUIPMENT -> RecipeBookCategories.CRAFTING_EQUIPMENT;
            case MISC -> RecipeBookCategories.CRAFTING_MISC;
        };
    }
}

// Stand-in for Minecraft: the ingredients a recipe lays into a grid, in order.
package net.minecraft.world.item.crafting;

import java.util.List;

public final class PlacementInfo {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of(), true);

    private final List<Ingredient> ingredients;
    private final boolean impossible;

    private PlacementInfo(List<Ingredient> ingredients, boolean impossible) {
        this.ingredients = ingredients;
        this.impossible = impossible;
    }

    public static PlacementInfo create(Ingredient ingredient) { return create(List.of(ingredient)); }

    public static PlacementInfo create(List<Ingredient> ingredients) {
        for (Ingredient ingredient : ingredients) if (ingredient.isEmpty()) return NOT_PLACEABLE;
        return new PlacementInfo(List.copyOf(ingredients), false);
    }

    public List<Ingredient> ingredients() { return ingredients; }
}

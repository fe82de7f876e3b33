// Stand-in for Minecraft: a recipe-book tab (registered; identity only).
package net.minecraft.world.item.crafting;

public class RecipeBookCategory {
}

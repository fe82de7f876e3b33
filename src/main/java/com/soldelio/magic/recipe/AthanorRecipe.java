package com.soldelio.magic.recipe;

import com.soldelio.magic.registry.ModRecipes;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * A shapeless recipe in which each ingredient claims one item from the grid and every occupied slot
 * must be used.
 */
public class AthanorRecipe implements Recipe<CraftingInput> {
    /**
     * One item to claim per entry. Order does not matter: matching searches for an assignment in
     * which each ingredient gets its own item.
     */
    private final List<Ingredient> ingredients;
    private final ItemStackTemplate result;
    /** Built lazily from the ingredients. */
    private PlacementInfo placementInfo;

    public AthanorRecipe(List<Ingredient> ingredients, ItemStackTemplate result) {
        // An immutable copy, so later changes to the caller's list cannot alter the recipe.
        // List.copyOf rejects null entries.
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
    }

    public static final MapCodec<AthanorRecipe> MAP_CODEC =
            RecordCodecBuilder.mapCodec(inst -> inst.group(
                    Ingredient.CODEC.listOf().fieldOf("ingredients").forGetter(r -> r.ingredients),
                    ItemStackTemplate.CODEC.fieldOf("result").forGetter(r -> r.result)
            ).apply(inst, AthanorRecipe::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, AthanorRecipe> STREAM_CODEC =
            StreamCodec.composite(
                    Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs.list()), r -> r.ingredients,
                    ItemStackTemplate.STREAM_CODEC, r -> r.result,
                    AthanorRecipe::new
            );

    public List<Ingredient> ingredients() {
        return ingredients;
    }

    public ItemStackTemplate result() {
        return result;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // The level is not consulted; matching depends only on the grid.
        return plan(input) != null;
    }

    /**
     * How many items are taken from each slot, or {@code null} if the grid does not match.
     */
    public int[] plan(CraftingInput input) {
        return plan(input.items());
    }

    /**
     * How many items are taken from each slot, or {@code null} if the slots do not match.
     */
    public int[] plan(List<ItemStack> slots) {
        // Per-slot item counts and their total. An empty slot stays at 0 in available, which
        // coversEveryOccupiedSlot relies on.
        int n = slots.size();
        int[] available = new int[n];
        int occupied = 0;
        int items = 0;
        for (int i = 0; i < n; i++) {
            ItemStack stack = slots.get(i);
            if (stack.isEmpty()) continue;
            available[i] = stack.getCount();
            occupied++;
            items += stack.getCount();
        }
        // An empty grid, or one holding fewer items than there are ingredients, can never match.
        if (occupied == 0 || items < ingredients.size()) return null;

        // The same length as slots. Each entry counts how many items the found assignment takes
        // from that slot.
        int[] taken = new int[n];
        return assign(0, slots, available, taken) ? taken : null;
    }

    /**
     * Depth-first backtracking, one ingredient per level. Example: ingredients [A|B, A] and slots
     * [A×1, B×1]. A|B first takes the A. The second A then finds nothing left, so that take is
     * undone and A|B takes the B instead. The search is exponential in the ingredient count at
     * worst.
     */
    private boolean assign(int ingredientIndex, List<ItemStack> slots, int[] available, int[] taken) {
        // Coverage is only checked once every ingredient is placed. A failure here makes the
        // caller try the next slot rather than give up.
        if (ingredientIndex == ingredients.size()) return coversEveryOccupiedSlot(available, taken);

        Ingredient ingredient = ingredients.get(ingredientIndex);
        for (int slot = 0; slot < available.length; slot++) {
            // A slot can serve several ingredients, up to its stack count.
            if (available[slot] - taken[slot] <= 0) continue;
            if (!ingredient.test(slots.get(slot))) continue;
            taken[slot]++;
            if (assign(ingredientIndex + 1, slots, available, taken)) return true;
            taken[slot]--;
        }
        return false;
    }

    /**
     * Every occupied slot must give at least one item, so nothing unused can sit in the grid.
     */
    private static boolean coversEveryOccupiedSlot(int[] available, int[] taken) {
        for (int i = 0; i < available.length; i++) {
            // One item taken is enough for a slot. The rest of its stack may remain.
            if (available[i] > 0 && taken[i] == 0) return false;
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        // The result does not depend on what was in the grid.
        return result.create();
    }

    public RecipeSerializer<? extends Recipe<CraftingInput>> getSerializer() { return ModRecipes.ATHANOR_SERIALIZER; }
    public RecipeType<? extends Recipe<CraftingInput>> getType() { return ModRecipes.ATHANOR_TYPE; }
    public boolean showNotification() { return true; }
    public String group() { return ""; }

    @Override
    public PlacementInfo placementInfo() {
        // Built on first call and reused. This is valid because ingredients cannot change after
        // construction.
        if (placementInfo == null) placementInfo = PlacementInfo.create(ingredients);
        return placementInfo;
    }

    public RecipeBookCategory recipeBookCategory() { return ModRecipes.ATHANOR_BOOK_CATEGORY; }
}

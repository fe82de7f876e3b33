package com.soldelio.magic.recipe;

import com.soldelio.magic.registry.ModItems;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

/**
 * The union of the universal reagents and every ring item any inscription
 * recipe consumes.
 *
 * Cached per recipe manager and rebuilt when a different manager is asked.
 */
public final class InscriptionReagents {

    /**
     * The cache belongs to one manager, compared by reference. Asking with any other instance
     * rebuilds the set and replaces it, even if that instance holds the same recipes.
     */
    private static RecipeManager cachedFor;
    private static Set<Item> cached;

    private InscriptionReagents() {}

    /**
     * Is this a possible component of some inscription's ring?
     *
     * The cheap question, for slot restrictions and automation: should this
     * stack be allowed near the ring at all.
     */
    public static boolean isValidRingItem(Level level, ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Common case, and the one that answers without a recipe manager:
        // a reagent is a reagent.
        if (ModItems.REAGENTS.containsValue(stack.getItem())) return true;
        // Datapack ring items come from recipes, which need the server.
        if (level == null) return false;
        MinecraftServer server = level.getServer();
        if (server == null) return false;
        return accepted(server.getRecipeManager()).contains(stack.getItem());
    }

    /**
     * The full accepted set when the level can reach its server, otherwise
     * just the universal reagents.
     */
    public static Set<Item> acceptedFor(Level level) {
        // Without a server only the universal reagents are known, so ring items declared by
        // recipes are left out.
        if (level == null || level.getServer() == null) return Set.copyOf(ModItems.REAGENTS.values());
        return accepted(level.getServer().getRecipeManager());
    }

    /** Registry names of everything acceptedFor would return, as one log line. */
    public static String describe(Level level) {
        Set<String> names = new TreeSet<>();
        for (Item item : acceptedFor(level)) {
            names.add(BuiltInRegistries.ITEM.getKey(item).toString());
        }
        // The count comes first, then the names in sorted order, for example "2 [ns:a, ns:b]".
        return names.size() + " " + names;
    }

    private static Set<Item> accepted(RecipeManager manager) {
        if (manager == cachedFor && cached != null) return cached;

        // Start from the universal reagents so they stay accepted even when no recipe names them.
        Set<Item> items = new HashSet<>(ModItems.REAGENTS.values());
        for (RecipeHolder<?> holder : manager.getRecipes()) {
            if (holder.value() instanceof InscriptionRecipe inscription) {
                items.addAll(inscription.ringIngredients());
            }
        }
        cachedFor = manager;
        cached = items;
        return items;
    }
}

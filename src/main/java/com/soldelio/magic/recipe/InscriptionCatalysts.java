package com.soldelio.magic.recipe;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

/**
 * The items an {@link InscriptionRecipe} will accept in its catalyst slots, read from the loaded
 * recipes and limited to items in the {@link #CATALYST} tag.
 */
public final class InscriptionCatalysts {

    /** Items allowed as catalysts at all; a loaded recipe must also ask for them. */
    public static final TagKey<Item> CATALYST =
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("jrhmagic", "catalyst"));

    /**
     * Last recipe manager read, and what its recipes accept. Rebuilt when the manager changes.
     */
    private static RecipeManager cachedFor;
    /**
     * The manager is compared by identity. The cached set is handed straight to callers and is
     * shared between them.
     */
    private static Set<Item> cached;

    private InscriptionCatalysts() {}

    /** True if some loaded {@link InscriptionRecipe} would accept this item as a catalyst. */
    public static boolean isValidCatalyst(Level level, ItemStack stack) {
        // A client level has no server, so nothing is a valid catalyst there.
        if (level == null) return false;
        MinecraftServer server = level.getServer();
        if (server == null) return false;
        return accepts(accepted(server.getRecipeManager()), stack);
    }

    /** Whether the stack is tagged as a catalyst and its item is among {@code demanded}. */
    public static boolean accepts(Set<Item> demanded, ItemStack stack) {
        if (stack.isEmpty()) return false;
        // The item must carry the tag and also be asked for by some loaded recipe. Either alone is
        // not enough.
        if (!stack.is(CATALYST)) return false;
        return demanded.contains(stack.getItem());
    }

    /** The catalyst items the loaded recipes ask for; empty without a server. */
    public static Set<Item> acceptedFor(Level level) {
        if (level == null || level.getServer() == null) return Set.of();
        return accepted(level.getServer().getRecipeManager());
    }

    /** The count and sorted ids of the accepted catalyst items. */
    public static String describe(Level level) {
        Set<String> names = new TreeSet<>();
        // The TreeSet sorts the ids, giving output like "2 [ns:a, ns:b]". It is "0 []" without a
        // server.
        for (Item item : acceptedFor(level)) names.add(BuiltInRegistries.ITEM.getKey(item).toString());
        return names.size() + " " + names;
    }

    private static Set<Item> accepted(RecipeManager manager) {
        // The cached != null test stops the null initial cached value from being returned when the
        // manager compared is also null.
        if (manager == cachedFor && cached != null) return cached;

        Set<Item> items = new HashSet<>();
        for (RecipeHolder<?> holder : manager.getRecipes()) {
            // Only InscriptionRecipe entries contribute. Other recipe types are skipped.
            if (holder.value() instanceof InscriptionRecipe recipe) {
                items.addAll(recipe.catalystIngredients());
            }
        }
        // The manager and the set are stored together, so the next call with the same manager
        // returns this set.
        cachedFor = manager;
        cached = items;
        return items;
    }
}

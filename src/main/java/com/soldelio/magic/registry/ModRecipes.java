/*
 * Registers two recipe families, Athanor and Inscription, each as a recipe type, a serialiser and
 * a recipe book category under one shared id. The id can be reused because each of the three goes
 * into its own registry. register runs the Athanor step and then the Inscription step, and every
 * field stays null until then.
 */
package com.soldelio.magic.registry;

import com.soldelio.magic.recipe.AthanorRecipe;
import com.soldelio.magic.recipe.InscriptionRecipe;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

/** Registers the Athanor and Inscription recipe types, serialisers and recipe book categories. */
public final class ModRecipes {
    public static RecipeType<AthanorRecipe> ATHANOR_TYPE;
    public static RecipeSerializer<AthanorRecipe> ATHANOR_SERIALIZER;
    public static RecipeBookCategory ATHANOR_BOOK_CATEGORY;

    public static RecipeType<InscriptionRecipe> INSCRIPTION_TYPE;
    public static RecipeSerializer<InscriptionRecipe> INSCRIPTION_SERIALIZER;
    public static RecipeBookCategory INSCRIPTION_BOOK_CATEGORY;

    private ModRecipes() {}

    public static void register() {
        registerAthanor();
        registerInscription();
    }

    private static void registerAthanor() {
        Identifier id = Identifier.fromNamespaceAndPath("jrhmagic", "athanor");
        // The anonymous RecipeType only overrides toString, returning the same text as its
        // registry id, so logs and debug output show jrhmagic:athanor.
        ATHANOR_TYPE = Registry.register(BuiltInRegistries.RECIPE_TYPE, id,
                new RecipeType<AthanorRecipe>() {
                    @Override public String toString() { return "jrhmagic:athanor"; }
                });
        // The map codec reads recipes from data files and the stream codec sends them to clients;
        // both are defined on AthanorRecipe.
        ATHANOR_SERIALIZER = Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, id,
                new RecipeSerializer<>(AthanorRecipe.MAP_CODEC, AthanorRecipe.STREAM_CODEC));
        ATHANOR_BOOK_CATEGORY = Registry.register(BuiltInRegistries.RECIPE_BOOK_CATEGORY, id,
                new RecipeBookCategory());
    }

    private static void registerInscription() {
        Identifier id = Identifier.fromNamespaceAndPath("jrhmagic", "inscription");
        INSCRIPTION_TYPE = Registry.register(BuiltInRegistries.RECIPE_TYPE, id,
                new RecipeType<InscriptionRecipe>() {
                    @Override public String toString() { return "jrhmagic:inscription"; }
                });
        // Same arrangement as the Athanor serialiser, using InscriptionRecipe's map codec and
        // stream codec.
        INSCRIPTION_SERIALIZER = Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, id,
                new RecipeSerializer<>(
                        InscriptionRecipe.MAP_CODEC,
                        InscriptionRecipe.STREAM_CODEC));
        INSCRIPTION_BOOK_CATEGORY = Registry.register(BuiltInRegistries.RECIPE_BOOK_CATEGORY, id,
                new RecipeBookCategory());
    }
}

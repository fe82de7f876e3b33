// Stand-in for Minecraft: a recipe: match an input, assemble a result; decoded by "type" through its serializer.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    @SuppressWarnings({"unchecked", "rawtypes"})
    Codec<RecipeSerializer<?>> SERIALIZER_CODEC = Identifier.CODEC.comapFlatMap(
            id -> BuiltInRegistries.RECIPE_SERIALIZER.containsKey(id)
                    ? DataResult.success((RecipeSerializer<?>) BuiltInRegistries.RECIPE_SERIALIZER.getValue(id))
                    : DataResult.error(() -> "Unknown recipe serializer: " + id),
            serializer -> BuiltInRegistries.RECIPE_SERIALIZER.getKey((RecipeSerializer) serializer));

    Codec<Recipe<?>> DIRECT_CODEC = SERIALIZER_CODEC.<Recipe<?>>dispatch("type",
            Recipe::getSerializer, RecipeSerializer::codec);

    Codec<Recipe<?>> CODEC = DIRECT_CODEC;

    boolean matches(T input, Level level);

    ItemStack assemble(T input);

    default boolean showNotification() { return true; }

    default String group() { return ""; }

    RecipeSerializer<? extends Recipe<T>> getSerializer();

    RecipeType<? extends Recipe<T>> getType();

    PlacementInfo placementInfo();

    RecipeBookCategory recipeBookCategory();
}

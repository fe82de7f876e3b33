// Stand-in for Minecraft: minecraft:crafting_shapeless (each ingredient takes one distinct grid stack).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private static final Codec<List<Ingredient>> INGREDIENTS = Ingredient.CODEC.listOf().validate(list ->
            list.isEmpty() || list.size() > 9
                    ? DataResult.error(() -> "Shapeless recipe needs 1 to 9 ingredients, got " + list.size())
                    : DataResult.success(list));

    public static final MapCodec<ShapelessRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.optionalFieldOf("group", "").forGetter(ShapelessRecipe::group),
            CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(ShapelessRecipe::category),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(r -> r.result),
            INGREDIENTS.fieldOf("ingredients").forGetter(r -> r.ingredients)
    ).apply(i, ShapelessRecipe::new));

    /**
     * Sends the whole recipe through ByteBufCodecs.fromCodec on the map codec, while Minecraft
     * writes each field with its own stream codec, so the bytes differ.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> STREAM_CODEC = StreamCodec.of(
            (buf, recipe) -> ByteBufCodecs.fromCodec(MAP_CODEC.codec()).encode(buf, recipe),
            buf -> ByteBufCodecs.fromCodec(MAP_CODEC.codec()).decode(buf));

    private final String group;
    private final CraftingBookCategory category;
    private final ItemStackTemplate result;
    private final List<Ingredient> ingredients;
    private PlacementInfo placementInfo;

    public ShapelessRecipe(String group, CraftingBookCategory category, ItemStackTemplate result, List<Ingredient> ingredients) {
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = List.copyOf(ingredients);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (input.ingredientCount() != ingredients.size()) return false;
        List<ItemStack> stacks = new ArrayList<>();
        for (ItemStack stack : input.items()) if (!stack.isEmpty()) stacks.add(stack);
        return assign(0, stacks, new boolean[stacks.size()]);
    }

    private boolean assign(int index, List<ItemStack> stacks, boolean[] used) {
        if (index == ingredients.size()) return true;
        for (int i = 0; i < stacks.size(); i++) {
            if (used[i] || !ingredients.get(index).test(stacks.get(i))) continue;
            used[i] = true;
            if (assign(index + 1, stacks, used)) return true;
            used[i] = false;
        }
        return false;
    }

    @Override public ItemStack assemble(CraftingInput input) { return result.create(); }

    @Override public String group() { return group; }

    @Override public CraftingBookCategory category() { return category; }

    @Override public RecipeSerializer<ShapelessRecipe> getSerializer() { return RecipeSerializer.SHAPELESS_RECIPE; }

    @Override
    public PlacementInfo placementInfo() {
        if (placementInfo == null) placementInfo = PlacementInfo.create(ingredients);
        return placementInfo;
    }

    public ItemStackTemplate result() { return result; }

    public List<Ingredient> ingredients() { return ingredients; }
}

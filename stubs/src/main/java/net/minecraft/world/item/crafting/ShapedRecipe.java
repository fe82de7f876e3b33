// Stand-in for Minecraft: minecraft:crafting_shaped.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    public static final MapCodec<ShapedRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.optionalFieldOf("group", "").forGetter(ShapedRecipe::group),
            CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(ShapedRecipe::category),
            ShapedRecipePattern.MAP_CODEC.forGetter(r -> r.pattern),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(r -> r.result),
            Codec.BOOL.optionalFieldOf("show_notification", true).forGetter(ShapedRecipe::showNotification)
    ).apply(i, ShapedRecipe::new));

    /**
     * Sends the whole recipe through ByteBufCodecs.fromCodec on the map codec, while Minecraft
     * writes each field with its own stream codec, so the bytes on the wire differ.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = StreamCodec.of(
            (buf, recipe) -> ByteBufCodecs.fromCodec(MAP_CODEC.codec()).encode(buf, recipe),
            buf -> ByteBufCodecs.fromCodec(MAP_CODEC.codec()).decode(buf));

    private final String group;
    private final CraftingBookCategory category;
    private final ShapedRecipePattern pattern;
    private final ItemStackTemplate result;
    private final boolean showNotification;
    private PlacementInfo placementInfo;

    public ShapedRecipe(String group, CraftingBookCategory category, ShapedRecipePattern pattern,
                        ItemStackTemplate result, boolean showNotification) {
        this.group = group;
        this.category = category;
        this.pattern = pattern;
        this.result = result;
        this.showNotification = showNotification;
    }

    @Override public boolean matches(CraftingInput input, Level level) { return pattern.matches(input); }

    @Override public ItemStack assemble(CraftingInput input) { return result.create(); }

    @Override public String group() { return group; }

    @Override public CraftingBookCategory category() { return category; }

    @Override public boolean showNotification() { return showNotification; }

    @Override public RecipeSerializer<ShapedRecipe> getSerializer() { return RecipeSerializer.SHAPED_RECIPE; }

    @Override
    public PlacementInfo placementInfo() {
        if (placementInfo == null) {
            placementInfo = PlacementInfo.create(pattern.ingredients().stream().flatMap(Optional::stream).toList());
        }
        return placementInfo;
    }

    public ItemStackTemplate result() { return result; }

    public int getWidth() { return pattern.width(); }

    public int getHeight() { return pattern.height(); }
}

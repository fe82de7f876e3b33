// Stand-in for Minecraft: a tool tier, reduced to the blocks it mines without drops and its mining speed.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record ToolMaterial(TagKey<Block> incorrectBlocksForDrops, float speed) {
    public static final ToolMaterial WOOD = new ToolMaterial(incorrectFor("wooden"), 2.0F);
    public static final ToolMaterial STONE = new ToolMaterial(incorrectFor("stone"), 4.0F);
    public static final ToolMaterial IRON = new ToolMaterial(incorrectFor("iron"), 6.0F);
    public static final ToolMaterial DIAMOND = new ToolMaterial(incorrectFor("diamond"), 8.0F);
    public static final ToolMaterial NETHERITE = new ToolMaterial(incorrectFor("netherite"), 9.0F);

    static final TagKey<Block> MINEABLE_WITH_PICKAXE =
            TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/pickaxe"));

    /** The tier's #incorrect_for_<tier>_tool tag (data in the stand-in's jar; none for diamond and netherite). */
    private static TagKey<Block> incorrectFor(String tier) {
        return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("incorrect_for_" + tier + "_tool"));
    }

    Tool pickaxe() { return new Tool(incorrectBlocksForDrops, MINEABLE_WITH_PICKAXE, speed); }

    /** Host: what a tool mines (blocks in a tag, less those its tier cannot mine for drops) and how fast. */
    public record Tool(TagKey<Block> incorrect, TagKey<Block> mineable, float speed) {
        public boolean isCorrectFor(BlockState state) { return !state.is(incorrect) && state.is(mineable); }

        public float speedFor(BlockState state) { return state.is(mineable) ? speed : 1.0F; }
    }
}

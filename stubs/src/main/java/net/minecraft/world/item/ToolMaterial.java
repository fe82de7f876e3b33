// Stand-in for Minecraft: a tool tier, reduced to its mining speed.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record ToolMaterial(float speed) {
    public static final ToolMaterial WOOD = new ToolMaterial(2.0F);
    public static final ToolMaterial STONE = new ToolMaterial(4.0F);
    public static final ToolMaterial IRON = new ToolMaterial(6.0F);
    public static final ToolMaterial DIAMOND = new ToolMaterial(8.0F);
    public static final ToolMaterial NETHERITE = new ToolMaterial(9.0F);

    static final TagKey<Block> MINEABLE_WITH_PICKAXE =
            TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/pickaxe"));

    Tool pickaxe() { return new Tool(MINEABLE_WITH_PICKAXE, speed); }

    /** Host: what a tool mines (blocks in a tag) and how fast. */
    public record Tool(TagKey<Block> mineable, float speed) {
        public boolean isCorrectFor(BlockState state) { return state.is(mineable); }

        public float speedFor(BlockState state) { return state.is(mineable) ? speed : 1.0F; }
    }
}

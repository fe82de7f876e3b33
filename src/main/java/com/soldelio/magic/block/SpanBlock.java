package com.soldelio.magic.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The Span block. A plain block with no behaviour of its own.
 */
public class SpanBlock extends Block {

    public SpanBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}

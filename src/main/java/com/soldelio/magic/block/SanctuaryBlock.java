package com.soldelio.magic.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The Sanctuary block. It has no behaviour of its own; other code keys off its presence.
 */
public class SanctuaryBlock extends Block {

    /**
     * All properties come from the caller at registration.
     */
    public SanctuaryBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}

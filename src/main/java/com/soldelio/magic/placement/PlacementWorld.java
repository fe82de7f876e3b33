package com.soldelio.magic.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The slice of a level the Placement system needs, so it can be used without a {@code ServerLevel}.
 */
public interface PlacementWorld {
    boolean isLoaded(BlockPos pos);

    BlockState stateAt(BlockPos pos);

    /**
     * Writes one block. Which updates follow is up to the implementation.
     */
    void setState(BlockPos pos, BlockState state);
}

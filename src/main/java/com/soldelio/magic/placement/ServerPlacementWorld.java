/*
 * Adapts a ServerLevel to PlacementWorld by passing each query and write straight through to the
 * level.
 */
package com.soldelio.magic.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The {@link PlacementWorld} backed by a live server level.
 */
public record ServerPlacementWorld(ServerLevel level) implements PlacementWorld {

    @Override
    public boolean isLoaded(BlockPos pos) {
        return level.isLoaded(pos);
    }

    @Override
    public BlockState stateAt(BlockPos pos) {
        return level.getBlockState(pos);
    }

    @Override
    public void setState(BlockPos pos, BlockState state) {
        // UPDATE_ALL both notifies neighbouring blocks and sends the change to clients, so a
        // placement's block edits behave like ordinary block changes.
        level.setBlock(pos, state, Block.UPDATE_ALL);
    }
}

package com.soldelio.magic.spell.effect;

import com.soldelio.magic.block.GateBlock;
import com.soldelio.magic.placement.Placement;
import com.soldelio.magic.placement.PlacementType;
import com.soldelio.magic.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The doorway's frame. The opening is the {@code origin} block and the one above it; two
 * wings stand to either side of the opening, at foot and head, and a cap sits above it,
 * across the way the caster faces.
 */
public final class GateFrame {
    /**
     * Two wings of two blocks each, plus the cap.
     */
    public static final int FRAME_BLOCKS = 5;

    /**
     * The refusal read out when the footprint has no room.
     */
    public static final String FOOTPRINT_PHRASE = "A doorway needs a clear space three wide and "
            + "three tall, one block deep, across the way you face: " + FRAME_BLOCKS
            + " blocks for the frame and 2 to stand in. Air or water only -- it will not cut "
            + "through stone.";

    private GateFrame() {}

    /** The two blocks the caster stands in and steps through: the origin and the one above. */
    public static List<BlockPos> opening(BlockPos origin) {
        return List.of(origin, origin.above());
    }

    /** The frame blocks: left wing foot and head, right wing foot and head, and the cap. */
    public static List<BlockPos> positions(BlockPos origin, Direction facing) {
        // The wings lie across the facing direction: facing north, they sit east and west of the
        // origin.
        Direction side = facing.getClockWise();
        List<BlockPos> out = new ArrayList<>(FRAME_BLOCKS);
        BlockPos left = origin.relative(side);
        BlockPos right = origin.relative(side.getOpposite());
        out.add(left);            // left wing, foot
        out.add(left.above());    // left wing, head
        out.add(right);           // right wing, foot
        out.add(right.above());   // right wing, head
        // Two above the origin, directly over the opening's upper block.
        out.add(origin.above(2)); // cap, above the opening
        return out;
    }

    /** Whether every block of the opening and the frame can be given over to the gate. */
    public static boolean hasRoom(ServerLevel level, BlockPos origin, Direction facing) {
        // The opening must be clear as well, even though build never places blocks there, so the
        // doorway can be stood in.
        for (BlockPos p : opening(origin)) if (!fillable(level, p)) return false;
        for (BlockPos p : positions(origin, facing)) if (!fillable(level, p)) return false;
        return true;
    }

    /**
     * Whether the block may be taken: air, or a block holding any fluid.
     */
    public static boolean fillable(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Any block holding a fluid passes, including waterlogged ones, and the frame then
        // replaces it.
        return state.isAir() || !state.getFluidState().isEmpty();
    }

    /** The frame block state; marked permanent only for a Waygate. */
    public static BlockState frameState(PlacementType kind) {
        // PERMANENT is true only for WAYGATE; a plain GATE frame gets false.
        return ModBlocks.GATE.defaultBlockState().setValue(GateBlock.PERMANENT, kind == PlacementType.WAYGATE);
    }

    /**
     * Places the wings and the cap, returning each block actually placed together with the
     * state it displaced. The opening is never overwritten: the caster stands there.
     */
    public static List<Placement.Owned> build(ServerLevel level, BlockPos origin, Direction facing, PlacementType kind) {
        BlockState frame = frameState(kind);
        List<Placement.Owned> owned = new ArrayList<>(FRAME_BLOCKS);
        for (BlockPos p : positions(origin, facing)) {
            // Read before setBlock, so the displaced state can be recorded for later restoring.
            BlockState displaced = level.getBlockState(p);
            // Positions where setBlock reports false are not owned, so the list can be shorter
            // than FRAME_BLOCKS.
            if (!level.setBlock(p, frame, Block.UPDATE_ALL)) continue;
            // Stored as an immutable position, so the owned entry does not share a mutable one.
            owned.add(new Placement.Owned(p.immutable(), displaced));
        }
        return owned;
    }
}

package com.soldelio.magic.mark;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Where a recall to a mark lands.
 *
 * The mark block itself is not meant to be stood in. The arrival is the
 * first clear two-block-high column above the marked position: directly on
 * top of the mark when that column is free, and higher up when the
 * inscription is buried in ground or a wall.
 *
 * Pure geometry over a {@link ServerLevel}; the caller supplies the world.
 */
public final class RecallArrival {

    /** How far above the mark to look for a clear column. */
    public static final int MAX_RISE = 256;

    private RecallArrival() {}

    /**
     * First clear column above {@code mark}, or the last position checked
     * when none fits within {@link #MAX_RISE} or below the level's top.
     */
    public static BlockPos arrivalFor(ServerLevel level, BlockPos mark) {
        // Starts just above the mark, so even when the first step is past the top it never returns
        // the mark itself.
        BlockPos last = mark.above();
        // Step starts at 1, so the arrival is never inside the mark.
        for (int step = 1; step <= MAX_RISE; step++) {
            BlockPos feet = mark.above(step);
            // Only the feet are bounded, so at the top the head block may lie one above it.
            if (feet.getY() > level.getMaxY()) break;
            last = feet;
            if (fits(level, feet)) {
                return feet;
            }
        }
        // This fallback was never shown to fit and may suffocate.
        return last;
    }

    /**
     * A two-block-high column stands free: neither the feet block nor
     * the head block suffocates there.
     */
    public static boolean fits(ServerLevel level, BlockPos feet) {
        BlockPos head = feet.above();
        // Only suffocation is checked; there is no test for a floor beneath the feet.
        return !level.getBlockState(feet).isSuffocating(level, feet)
                && !level.getBlockState(head).isSuffocating(level, head);
    }

    /** How far the arrival rises above the mark itself; at least one. */
    public static int riseAbove(ServerLevel level, BlockPos mark) {
        // Example: a mark at y 64 with air above arrives at 65, a rise of 1.
        return arrivalFor(level, mark).getY() - mark.getY();
    }
}

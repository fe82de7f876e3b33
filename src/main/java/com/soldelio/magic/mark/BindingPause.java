package com.soldelio.magic.mark;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

/**
 * The settle that follows a casting.
 *
 * A mark does not answer the instant its inscription is laid down —
 * power waits a breath, then the block is yours. This class holds, per
 * inscription, the game-time tick at which its power becomes available.
 *
 * The map is process-local and keyed by &lt;level, pos&gt;. It is not
 * persisted: after a restart every pause is forgotten and the power
 * simply answers.
 */
public final class BindingPause {

    /**
     * How long the mark takes to settle, in ticks. Two seconds of a live
     * server's ticks.
     */
    public static final int PAUSE_TICKS = 40;

    private BindingPause() {}

    private record Key(Identifier level, BlockPos pos) {}

    /** key -> game-time tick at which the pause is spent. */
    private static final Map<Key, Long> READY_AT = new HashMap<>();

    /**
     * Ticks left before this inscription's power may answer, or zero if
     * it already may (or was never laid). Prunes entries whose pause has
     * passed so the map does not grow without bound.
     */
    public static long remainingFor(Identifier levelId, BlockPos pos, long gameTime) {
        // Pruning walks every entry on each call, whatever level it belongs to. An entry whose
        // tick equals gameTime is already spent, which matches the zero returned below.
        READY_AT.entrySet().removeIf(e -> e.getValue() <= gameTime);
        // The position is made immutable to match how keys are stored. Record equality compares
        // coordinates, so a mutable position still finds its entry.
        Long readyAt = READY_AT.get(new Key(levelId, pos.immutable()));
        // Example: recorded at tick 1000, so ready at 1040; at tick 1010 this returns 30, and from
        // 1040 on it returns 0.
        return readyAt == null ? 0L : Math.max(0L, readyAt - gameTime);
    }

    /** True if a cast against this inscription is still in the pause. */
    public static boolean settling(Identifier levelId, BlockPos pos, long gameTime) {
        return remainingFor(levelId, pos, gameTime) > 0L;
    }

    /** Record that {@code pos}'s pause begins (or restarts) at {@code gameTime}. */
    public static void record(Identifier levelId, BlockPos pos, long gameTime) {
        // put overwrites, so a repeat cast restarts the full 40 ticks rather than extending them.
        READY_AT.put(new Key(levelId, pos.immutable()), gameTime + PAUSE_TICKS);
    }

    /** Testing hook: forget every pending pause. */
    public static void clearForTesting() {
        READY_AT.clear();
    }
}

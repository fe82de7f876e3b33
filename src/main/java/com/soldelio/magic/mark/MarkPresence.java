package com.soldelio.magic.mark;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;

/**
 * One question, asked anywhere in the codebase: *is this block marked?*
 *
 * <p>The answer depends on what kind of {@link BlockGetter} you hold.
 * Server-side code has a {@link ServerLevel} and reads the authoritative
 * {@link MarkData} SavedData. Client-side code has a {@link Level}
 * in client mode and reads a client-side cache filled from the server's
 * mark sync. Different storage, one predicate.
 *
 * <p>Centralising the decision means every caller reads through the
 * same method. There is exactly one place to edit when the mark system
 * grows another storage tier.
 *
 * <p>Safe to call on any {@code BlockGetter}; a block getter that is
 * neither a server level nor a client-side level returns false.
 */
public final class MarkPresence {

    private MarkPresence() {}

    /**
     * Client-side store: one set of mark positions per dimension, filled
     * from the server's mark sync.
     */
    private static final Map<Identifier, Set<BlockPos>> CLIENT_SIDE = new HashMap<>();

    /**
     * True iff {@code pos} in {@code getter} is currently marked.
     *
     * <p>Dispatches on the shape of {@code getter} — a {@link ServerLevel}
     * answers from {@link MarkData}, a client-mode {@link Level} from the
     * synced set. Any other {@link BlockGetter} returns false.
     */
    public static boolean isMarked(BlockGetter getter, BlockPos pos) {
        // This test must come first: a ServerLevel is also a Level and would otherwise reach the
        // client branch's check.
        if (getter instanceof ServerLevel server) {
            return isMarkedFor(false, server.dimension().identifier(), pos, server);
        }
        // Anything else, such as a region or a view over chunks, gets false even where a mark
        // exists.
        if (getter instanceof Level level && level.isClientSide()) {
            return isMarkedFor(true, level.dimension().identifier(), pos, null);
        }
        return false;
    }

    /**
     * The testable core of {@link #isMarked} — poll either mark store
     * without a game running. Exactly one of the two sides is consulted:
     * client-side reads the synced cache for {@code dimension}; server
     * side reads {@link MarkData} through {@code server}, and answers
     * false when {@code server} is null.
     */
    public static boolean isMarkedFor(boolean clientSide, Identifier dimension,
            BlockPos pos, ServerLevel server) {
        if (clientSide) {
            return isMarkedOnClient(dimension, pos);
        }
        // A null server always answers false. A non-null one goes through MarkData's server-wide
        // fast path before any data lookup.
        return server != null && MarkData.isMarked(server, pos);
    }

    /** Client-side: did any mark sync land a position here for this dimension? */
    public static boolean isMarkedOnClient(Identifier dimensionId, BlockPos pos) {
        Set<BlockPos> marks = CLIENT_SIDE.get(dimensionId);
        // A dimension never synced and one synced with no marks both answer false.
        return marks != null && marks.contains(pos);
    }

    // === Client-side updates ============================

    /** Replace the client's view of {@code dimensionId}'s marks. */
    public static void acceptOnClient(Identifier dimensionId, List<BlockPos> marks) {
        // Copies into a fresh set, so later changes to the caller's list have no effect. It
        // replaces the dimension's view rather than merging, and an empty list clears it.
        CLIENT_SIDE.put(dimensionId, new HashSet<>(marks));
    }

    /** How many marked positions the client currently holds, across every dimension. */
    public static int clientMarkCount() {
        int n = 0;
        for (Set<BlockPos> marks : CLIENT_SIDE.values()) {
            // Sums set sizes only, so the same position in two dimensions counts twice.
            n += marks.size();
        }
        return n;
    }

    /** Forget every client-side mark. */
    public static void clearClient() {
        CLIENT_SIDE.clear();
    }
}

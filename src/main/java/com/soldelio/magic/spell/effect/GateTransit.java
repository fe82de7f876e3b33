package com.soldelio.magic.spell.effect;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

/**
 * Dwell tracking for {@link GateZone}'s doorways.
 *
 * <p>A gate carries a subject only after it has stayed in the doorway for {@value #DWELL_TICKS}
 * ticks. Each call to {@link #dwell} adds a tick; every server tick in which a tracked subject was not
 * seen in a doorway drains {@value #DECAY_PER_TICK} ticks from its tally, and a tally that reaches zero
 * is dropped.
 *
 * <p>The dwell is keyed by the entity's UUID and held in memory only; nothing here is persisted.
 * {@link #forget} clears a subject's tally after it has been carried, so a new crossing needs a full
 * dwell again.
 */
public final class GateTransit {
    /** Ticks a subject must stay in the doorway volume before a crossing fires — one second. */
    public static final int DWELL_TICKS = 20;

    /**
     * Ticks drained from a subject's dwell for each server tick it was not seen in the doorway. Four
     * times faster than the dwell accrues, so brief, spaced-out visits do not add up to a crossing.
     */
    public static final int DECAY_PER_TICK = 4;

    private GateTransit() {}

    /** One subject's standing in a doorway: which doorway, and how long it has stayed. */
    private static final class Dwell {
        private final Identifier level;
        private final BlockPos origin;
        private int ticks;
        /** Set while the subject is in the volume this tick; {@link #endOfServerTick} clears it. */
        private boolean seenThisTick;

        Dwell(Identifier level, BlockPos origin) {
            this.level = level;
            this.origin = origin;
        }
    }

    /** Subjects currently dwelling in a doorway, by entity UUID. */
    private static final Map<UUID, Dwell> DWELLING = new HashMap<>();

    /** Registers the decay sweep to run at the end of every server tick. */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(GateTransit::endOfServerTick);
    }

    /**
     * Advance (or begin) the dwell for {@code traveller}, who is standing in the doorway on
     * {@code level} at {@code origin}. A subject seen at a different doorway starts over.
     *
     * @return true once the subject has stayed for {@link #DWELL_TICKS} ticks.
     */
    public static boolean dwell(Entity traveller, Identifier level, BlockPos origin) {
        Dwell dwell = DWELLING.get(traveller.getUUID());
        // A subject seen at another level or another doorway origin loses its old tally and starts
        // again from zero, so dwell time never carries over between doorways.
        if (dwell == null || !dwell.level.equals(level) || !dwell.origin.equals(origin)) {
            // The position is stored as an immutable copy so that later equals checks compare
            // against a fixed value.
            dwell = new Dwell(level, origin.immutable());
            DWELLING.put(traveller.getUUID(), dwell);
        }
        // The flag is set on every call, so the sweep at the end of this server tick skips the
        // decay for this subject.
        dwell.seenThisTick = true;
        dwell.ticks++;
        // The tally keeps rising after the threshold, so this stays true on every later call until
        // forget clears it. For example, the 20th consecutive call returns true and so does the
        // 21st.
        return dwell.ticks >= DWELL_TICKS;
    }

    /** The current dwell tally for {@code traveller} (0 if untracked). */
    public static int ticksFor(Entity traveller) {
        Dwell dwell = DWELLING.get(traveller.getUUID());
        return dwell == null ? 0 : dwell.ticks;
    }

    /**
     * Clear {@code traveller}'s tracked dwell — called by {@link GateZone#carry} after a successful
     * carry, so the subject must stay another {@value #DWELL_TICKS} ticks before crossing again.
     */
    public static void forget(Entity traveller) {
        DWELLING.remove(traveller.getUUID());
    }

    /**
     * The per-server-tick body, callable directly so one tick can be driven deterministically. A subject
     * seen this tick only has its flag reset; every other subject loses {@link #DECAY_PER_TICK} ticks
     * and is dropped once its tally falls to zero or below.
     *
     * @return the number of tracked subjects dropped this tick.
     */
    public static int endOfServerTick(MinecraftServer server) {
        // Nothing is tracked, so there is nothing to decay.
        if (DWELLING.isEmpty()) {
            return 0;
        }
        int forgotten = 0;
        // The iterator is used so finished entries can be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<UUID, Dwell>> it = DWELLING.entrySet().iterator();
        while (it.hasNext()) {
            Dwell dwell = it.next().getValue();
            // A subject seen this tick keeps its full tally. Clearing the flag means the next tick
            // decays it unless dwell is called again.
            if (dwell.seenThisTick) {
                dwell.seenThisTick = false;
                continue;
            }
            // Not in the doorway this tick: the accrued dwell decays, and once it is gone the subject
            // is forgotten entirely.
            dwell.ticks -= DECAY_PER_TICK;
            // For example, a tally of 10 left alone goes to 6, then 2, then -2, and is dropped on
            // the third tick away. One tick away undoes four ticks of standing in the doorway.
            if (dwell.ticks <= 0) {
                it.remove();
                forgotten++;
            }
        }
        return forgotten;
    }

    /** Subjects currently being tracked. */
    public static int held() {
        return DWELLING.size();
    }

    /** Wipe every tracked dwell — a per-test reset. */
    public static void clearForTesting() {
        DWELLING.clear();
    }
}

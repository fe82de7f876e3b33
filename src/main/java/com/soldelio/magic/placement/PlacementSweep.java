package com.soldelio.magic.placement;

import com.soldelio.magic.spell.effect.EmpyreanZone;
import com.soldelio.magic.spell.effect.FirestormZone;
import com.soldelio.magic.spell.effect.GateZone;
import com.soldelio.magic.spell.effect.WardFlight;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerLevel;

/**
 * The one tick handler that owns the placement lifecycle.
 *
 * <p>Each level tick it sweeps the ledger first, so nothing else ticks over a
 * placement that has just been retired, then runs every zone's effect, and
 * finally republishes the server-wide live counts.
 */
public final class PlacementSweep {

    /** How often the periodic effects run, in ticks. The sweep itself runs every tick. */
    public static final int REPEL_INTERVAL_TICKS = 20;

    private PlacementSweep() {
    }

    /** Register the tick. */
    public static void register() {
        // END_LEVEL_TICK fires once per level each tick, so every dimension is swept separately.
        ServerTickEvents.END_LEVEL_TICK.register(PlacementSweep::tick);
    }

    /** One level, one tick. */
    public static void tick(ServerLevel level) {
        PlacementData data = PlacementData.of(level);
        // The early return skips all effects but still republishes the counts.
        if (data.count() == 0) {
            // Still refresh the totals: a level with nothing in it is how we learn
            // the last one was dispelled.
            republishTotals(level);
            return;
        }

        // The sweep runs before any effect, so the effects see the ledger with this tick's
        // retirements already applied. The sweep result is not used.
        data.sweep(new ServerPlacementWorld(level), level.getGameTime());

        // Runs when game time is a multiple of 20, for example at ticks 40 and 60, in the order
        // repel, strike, burn.
        if (level.getGameTime() % REPEL_INTERVAL_TICKS == 0L) {
            repelAll(level, data);
            strikeAll(level, data);
            burnAll(level, data);
        }

        // Every tick, so a rider crossing a frame between two periodic passes is
        // still carried.
        carryAll(level, data);

        // Projectiles are stopped every tick as well.
        stopProjectilesAll(level, data);

        // On the same cadence as the check above, after projectiles have been stopped for this
        // tick.
        if (level.getGameTime() % REPEL_INTERVAL_TICKS == 0L) {
            drawSanctuaries(level, data);
        }

        // Each level's tick reads every level's ledger. With 3 dimensions that is 9 ledger reads
        // per server tick.
        republishTotals(level);
    }

    /**
     * One sweep and repel pass, then republish the totals.
     */
    public static PlacementData.SweepResult sweepOnce(ServerLevel level, PlacementData data) {
        // Does not check the periodic cadence, and only repels: no strike, burn, carry or drawing.
        PlacementData.SweepResult result = data.sweep(new ServerPlacementWorld(level), level.getGameTime());
        repelAll(level, data);
        republishTotals(level);
        return result;
    }

    /**
     * Repel from every live Ward in a loaded chunk. Returns how many hostiles
     * it moved.
     */
    public static int repelAll(ServerLevel level, PlacementData data) {
        int pushed = 0;
        // Only the Ward's origin is checked for loading, not its owned positions.
        for (Placement ward : data.ofType(PlacementType.WARD_SIGIL)) {
            if (!level.isLoaded(ward.origin())) {
                continue;
            }
            pushed += WardZone.repel(level, ward);
        }
        // Then scatter anything airborne, once per pass rather than once per ward.
        WardFlight.scatterAll(level);
        return pushed;
    }

    /**
     * Strike from every Empyrean zone in a loaded chunk. Returns the total the
     * zones report.
     */
    public static int strikeAll(ServerLevel level, PlacementData data) {
        int struck = 0;
        for (Placement fall : data.ofType(PlacementType.EMPYREAN_FALL)) {
            if (!level.isLoaded(fall.origin())) {
                continue;
            }
            struck += EmpyreanZone.strike(level, fall);
        }
        return struck;
    }

    /**
     * Burn every Firestorm in a loaded chunk. Returns the total the zones report.
     */
    public static int burnAll(ServerLevel level, PlacementData data) {
        int burnt = 0;
        for (Placement fire : data.ofType(PlacementType.FIRESTORM)) {
            if (!level.isLoaded(fire.origin())) {
                continue;
            }
            burnt += FirestormZone.burn(level, fire);
        }
        return burnt;
    }

    /**
     * Carry riders across every live Gate doorway in a loaded chunk, closing any
     * whose frame is broken. Returns how many were carried.
     */
    public static int carryAll(ServerLevel level, PlacementData data) {
        int carried = 0;
        for (Placement gate : GateZone.doorwaysIn(data)) {
            if (!level.isLoaded(gate.origin())) {
                continue;
            }
            // A doorway closed here is not carried through on this tick.
            if (GateZone.closeIfBroken(level, data, gate)) {
                continue;
            }
            carried += GateZone.carry(level, gate);
            // The threshold is drawn on the periodic cadence.
            if (level.getGameTime() % REPEL_INTERVAL_TICKS == 0L) {
                GateZone.draw(level, gate);
            }
        }
        return carried;
    }

    /**
     * Stop projectiles entering every live sanctuary in a loaded chunk.
     * Returns how many it stopped.
     */
    public static int stopProjectilesAll(ServerLevel level, PlacementData data) {
        int stopped = 0;
        for (Placement sanctuary : SanctuaryZone.wardsIn(level)) {
            if (!level.isLoaded(sanctuary.origin())) {
                continue;
            }
            stopped += SanctuaryZone.stopProjectiles(level, sanctuary);
        }
        return stopped;
    }

    /** Draw every Sanctuary of the level that sits in a loaded chunk. */
    public static void drawSanctuaries(ServerLevel level, PlacementData data) {
        for (Placement sanctuary : SanctuaryZone.wardsIn(level)) {
            if (!level.isLoaded(sanctuary.origin())) {
                continue;
            }
            SanctuaryZone.draw(level, sanctuary);
        }
    }

    /**
     * Re-publish the live counts per type, summed from every level's ledger across
     * the whole server.
     */
    public static void republishTotals(ServerLevel level) {
        Map<PlacementType, Integer> totals = new EnumMap<>(PlacementType.class);
        // PlacementData.of creates an empty ledger for any level that does not have one yet.
        for (ServerLevel each : level.getServer().getAllLevels()) {
            PlacementData.of(each).countsByType()
                    .forEach((type, n) -> totals.merge(type, n, Integer::sum));
        }
        // Replaces the totals, undoing any higher values recount published since the last call.
        PlacementData.publishTotals(totals);
    }
}

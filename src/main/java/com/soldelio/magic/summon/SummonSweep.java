package com.soldelio.magic.summon;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerLevel;

/**
 * Periodically vanishes due summons and republishes the process-wide live total.
 */
public final class SummonSweep {

    /** How often a level's ledger is swept while it holds summons. */
    public static final int SWEEP_INTERVAL_TICKS = 20;

    private SummonSweep() {}

    /** Registers the end-of-level-tick hook. */
    public static void register() {
        ServerTickEvents.END_LEVEL_TICK.register(SummonSweep::tick);
    }

    /** One END_LEVEL_TICK for the given level. */
    public static void tick(ServerLevel level) {
        SummonData data = SummonData.of(level);
        // An empty ledger skips the sweep but still republishes every tick. The sum covers all
        // levels, so the total drops once other ledgers empty.
        if (data.count() == 0) {
            // Nothing ledgered here: just refresh the total.
            republishTotal(level);
            return;
        }
        // A non-empty ledger is swept only on game times divisible by 20.
        if (level.getGameTime() % SWEEP_INTERVAL_TICKS != 0) {
            return;
        }
        sweepOnce(level, data);
    }

    /**
     * Sweep a single level's ledger once and republish the total. Returns the result so tests can check it.
     */
    public static SummonData.SweepResult sweepOnce(ServerLevel level,
                                                   SummonData data) {
        // Summons are looked up through the server: the ledger is per-dimension but the entity may be elsewhere.
        SummonData.SweepResult result = data.sweep(level.getServer(), level.getGameTime());
        // Republished after every sweep, changed or not.
        republishTotal(level);
        return result;
    }

    /** Sums every level's ledger count and publishes it as the live total. */
    public static void republishTotal(ServerLevel level) {
        int total = 0;
        // Summed over all levels and published in one write, so the total reflects every ledger,
        // not this level's count alone.
        for (ServerLevel each : level.getServer().getAllLevels()) {
            total += SummonData.of(each).count();
        }
        SummonData.publishTotal(total);
    }
}

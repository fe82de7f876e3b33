package com.soldelio.magic.summon;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Drops a summon from the ledger when it dies, without waiting for a sweep.
 */
public final class SummonDeath {

    private SummonDeath() {}

    /** Register the death hook. */
    public static void register() {
        ServerLivingEntityEvents.AFTER_DEATH.register(SummonDeath::onDeath);
    }

    /** True when the dead entity was a tagged summon that was removed from its level's ledger. */
    public static boolean onDeath(LivingEntity entity, DamageSource source) {
        // Only tagged summons dying on a server level are looked up; every other death returns at
        // once.
        if (!SummonTag.isSummon(entity) || !(entity.level() instanceof ServerLevel level)) {
            return false;
        }
        // Only the ledger of the level where it died is searched. An entry held in another
        // dimension's ledger stays.
        boolean forgotten = SummonData.of(level).forget(entity.getUUID());
        if (forgotten) {
            // The ledger changed; republish the total.
            SummonSweep.republishTotal(level);
        }
        return forgotten;
    }
}

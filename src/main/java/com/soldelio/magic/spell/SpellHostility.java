package com.soldelio.magic.spell;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Makes a spell's target turn on its caster: the caster is written into the target's
 * last-hurt-by and targeting state directly.
 */
public final class SpellHostility {

    /** How long the target remembers the caster as its attacker, in ticks (five seconds). */
    public static final int AGGRO_MEMORY_TICKS = 100;

    private SpellHostility() {
    }

    /**
     * Makes {@code target} immediately hostile to {@code caster}. Returns whether it took —
     * {@code false} only when the target is the caster.
     */
    public static boolean markHostile(ServerLevel level, ServerPlayer caster, LivingEntity target) {
        // A spell never turns the caster against themselves.
        if (target == caster) {
            return false;
        }

        // The caster is remembered as the attacker for 100 ticks.
        target.setLastHurtByPlayer(caster, AGGRO_MEMORY_TICKS);

        // Only a Mob has an AI target to set; other living entities get only the hurt-by memory.
        if (target instanceof Mob mob) {
            mob.setTarget(caster);
        }

        // Also true for non-Mob targets, which received only the hurt-by memory.
        return true;
    }
}

/*
 * Applies one strike of a fire pillar held as a Placement. strike looks up the caster from the
 * placement's caster id, scales the damage by the placement's power, and takes its targets from
 * victimsIn. Each victim is then hurt, set alight and, when the caster is online, marked hostile.
 * Particles and a sound are emitted at the origin's centre. The class keeps no state and cannot be
 * instantiated.
 */
package com.soldelio.magic.spell.effect;

import com.soldelio.magic.placement.Placement;
import com.soldelio.magic.spell.SpellHostility;
import com.soldelio.magic.spell.SpellOwnership;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// A pillar of fire striking everything within STRIKE_RADIUS of its origin.
public final class EmpyreanZone {
    public static final double STRIKE_RADIUS = 8.0;
    public static final float DAMAGE_PER_STRIKE = 25.0f;
    public static final int STRIKES = 5;
    public static final int DURATION_TICKS = 100;
    public static final int IGNITE_SECONDS = 4;

    private EmpyreanZone() {}

    /**
     * Linear in power: a power of 1.5 gives 25 × 1.5 = 37.5 damage per strike.
     */
    public static float damage(float power) {
        return DAMAGE_PER_STRIKE * power;
    }

    // One strike: every victim in range is hurt, set alight and marked hostile to the caster.
    // Returns the number of victims hit.
    public static int strike(ServerLevel level, Placement fall) {
        // This is null when the caster is not online. In that case the caster exclusion in
        // victimsIn never matches, and both the ownership and hostility steps are skipped.
        ServerPlayer caster = level.getServer().getPlayerList().getPlayer(fall.casterId());
        float amount = damage(fall.power());
        List<LivingEntity> hit = victimsIn(level, fall, caster);
        for (LivingEntity victim : hit) {
            victim.hurtServer(level, level.damageSources().magic(), amount);
            victim.igniteForSeconds(IGNITE_SECONDS);
            if (caster != null) SpellHostility.markHostile(level, caster, victim);
        }
        Vec3 centre = Vec3.atCenterOf(fall.origin());
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, centre.x, centre.y + 0.5, centre.z, 3, 3.2, 0.5, 3.2, 0.0);
        level.sendParticles(ParticleTypes.FLAME, centre.x, centre.y + 1.0, centre.z, 120, 4.0, 1.0, 4.0, 0.05);
        level.playSound(null, fall.origin(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.4f, 0.6f);
        return hit.size();
    }

    // Living entities within the radius of the origin, excluding the caster and anything the
    // caster owns. No line-of-sight test.
    public static List<LivingEntity> victimsIn(ServerLevel level, Placement fall, ServerPlayer caster) {
        Vec3 centre = Vec3.atCenterOf(fall.origin());
        // The query box is a cube 16 blocks wide, centred on the origin block's centre.
        AABB box = new AABB(centre, centre).inflate(STRIKE_RADIUS);
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class, box)) {
            if (!candidate.isAlive() || candidate == caster) continue;
            // This check trims the cube down to a sphere and compares squared values so no square
            // root is needed. An entity offset by (7, 0, 7) lies inside the box, but its squared
            // distance is 98, which is over 64, so it is dropped.
            if (centre.distanceToSqr(candidate.position()) > STRIKE_RADIUS * STRIKE_RADIUS) continue;
            if (caster != null && SpellOwnership.belongsTo(caster, candidate)) continue;
            out.add(candidate);
        }
        return out;
    }
}

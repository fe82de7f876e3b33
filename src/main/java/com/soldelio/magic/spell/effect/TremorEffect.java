/*
 * Hurts, throws and Staggers the grounded living entities near the caster. targets collects
 * candidates from a cube around the caster and keeps those inside the sphere that are alive,
 * grounded, not the caster and not owned by the caster according to SpellOwnership. If targets
 * finds none, cast fails before any damage or effects. Otherwise each target takes power-scaled
 * magic damage, has its velocity replaced by a fixed outward push with lift, gets Staggered and is
 * marked hostile to the caster through SpellHostility.
 */
package com.soldelio.magic.spell.effect;

import com.soldelio.magic.registry.ModEffects;
import com.soldelio.magic.spell.SpellAttributes;
import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellHostility;
import com.soldelio.magic.spell.SpellOwnership;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A tremor from the earth: every grounded living thing within the radius,
 * other than the caster and the caster's own, is hurt, pushed outward with a
 * fixed impulse and Staggered.
 */
public class TremorEffect implements SpellEffect {

    /**
     * Reach is 12 blocks. Base damage is 8 before power scaling. The stagger lasts 3 × 20 = 60
     * ticks, or three seconds.
     */
    public static final double RADIUS = 12.0D;
    public static final float BASE_DAMAGE = 8.0F;
    public static final int STAGGER_TICKS = 3 * 20;
    /** Fixed lateral speed, applied directly rather than multiplied. */
    public static final double KNOCKBACK = 0.9D;
    /** A small fixed vertical speed. */
    public static final double LIFT = 0.45D;

    /**
     * Damage scales linearly with power. For example, power 1.5 gives 8 × 1.5 = 12.
     */
    public static float damage(float power) {
        return BASE_DAMAGE * power;
    }

    /** Only feet on the ground can be thrown. */
    public static boolean isGrounded(Entity entity) {
        return entity.onGround();
    }

    public static List<LivingEntity> targets(ServerLevel level, ServerPlayer caster) {
        Vec3 centre = caster.position();
        // A zero-size box at the caster, inflated by 12, is a 24-block cube used only as a coarse
        // query.
        AABB box = new AABB(centre, centre).inflate(RADIUS);
        List<LivingEntity> found = new ArrayList<>();
        for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class, box)) {
            if (candidate == caster || !candidate.isAlive()) continue;
            // Trims the cube down to a sphere. A candidate offset by (12, 0, 12) has a squared
            // distance of 288, which is over 144, so it is skipped.
            if (centre.distanceToSqr(candidate.position()) > RADIUS * RADIUS) continue;
            if (SpellOwnership.belongsTo(caster, candidate)) continue;
            if (!isGrounded(candidate)) continue;
            found.add(candidate);
        }
        return found;
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        // With no one struck, the cast returns false before any damage, sound or particles.
        List<LivingEntity> struck = targets(level, caster);
        if (struck.isEmpty()) return false;

        Vec3 centre = caster.position();
        float amount = damage(power);
        // The caster is given as both the direct and the indirect cause of the magic damage.
        DamageSource source = level.damageSources().indirectMagic(caster, caster);

        for (LivingEntity target : struck) {
            // Damage is applied before the push, so any motion change the hit causes is
            // overwritten by the velocity set below.
            target.hurtServer(level, source, amount);

            Vec3 away = target.position().subtract(centre);
            // A target directly above the caster has no horizontal direction to normalise, so it
            // is pushed along +x instead.
            if (away.horizontalDistanceSqr() < 0.0001D) away = new Vec3(1.0D, 0.0D, 0.0D);

            // A fixed impulse: KNOCKBACK laterally and LIFT vertically.
            Vec3 push = new Vec3(away.x, 0.0D, away.z).normalize().scale(KNOCKBACK);
            // The velocity is replaced, not added to. Every target leaves with the same horizontal
            // speed of 0.9 and upward speed of 0.45, whatever its distance.
            target.setDeltaMovement(push.x, LIFT, push.z);
            // Flags the new motion to be sent to clients.
            target.syncVelocity = true;

            // Amplifier 0 is the lowest level of Staggered, held for STAGGER_TICKS.
            SpellAttributes.applyTimed(target, ModEffects.STAGGERED, 0, STAGGER_TICKS);
            SpellHostility.markHostile(level, caster, target);
        }

        // Horizontal spread is RADIUS × 0.4, which is 4.8 blocks around the caster's feet.
        level.sendParticles(ParticleTypes.EXPLOSION,
                centre.x, centre.y + 0.2, centre.z, 12, RADIUS * 0.4, 0.1, RADIUS * 0.4, 0.0);
        level.playSound(null, caster.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.PLAYERS, 1.0F, 0.5F);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "The ground shudders and finds nothing standing on it.";
    }
}

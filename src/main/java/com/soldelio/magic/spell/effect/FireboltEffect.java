package com.soldelio.magic.spell.effect;

import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellPower;
import com.soldelio.magic.spell.SpellTargeting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FireboltEffect implements SpellEffect {
    private static final double RANGE = 24.0;
    private static final float BASE_DAMAGE = 5.0f;
    private static final float BASE_IGNITE_SECONDS = 3.0f;

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        // The caster, spectators and non-pickable entities can never be the target.
        HitResult hit = SpellTargeting.anyTarget(level, caster, RANGE, candidate -> candidate != caster && candidate.isPickable() && !candidate.isSpectator());
        // The trail and cast sound play whether or not anything is struck.
        drawTrail(level, handOrigin(caster), hit.getLocation());
        level.playSound(null, caster.blockPosition(), SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 1.0f, 1.3f);

        if (hit instanceof EntityHitResult entityHit) {
            Entity target = entityHit.getEntity();
            // A fire-proof target takes no damage and no ignition; the bolt fizzles into smoke.
            if (stoppedByFireResistance(target)) {
                level.sendParticles(ParticleTypes.SMOKE, target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(), 12, 0.25, 0.35, 0.25, 0.01);
                level.playSound(null, target.blockPosition(), SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.7f, 1.4f);
                // A resisted bolt still counts as a successful cast, because a target was reached.
                return true;
            }
            // 5 damage per unit of power: power 2.0 deals 10.0.
            target.hurtServer(level, fireDamage(level, caster), BASE_DAMAGE * power);
            target.igniteForSeconds(SpellPower.scaleSeconds(BASE_IGNITE_SECONDS, power));
            level.sendParticles(ParticleTypes.FLAME, target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(), 20, 0.25, 0.35, 0.25, 0.03);
            level.playSound(null, target.blockPosition(), SoundEvents.BLAZE_HURT, SoundSource.PLAYERS, 0.8f, 1.5f);
            return true;
        }
        level.sendParticles(ParticleTypes.SMOKE, hit.getLocation().x, hit.getLocation().y, hit.getLocation().z, 8, 0.1, 0.1, 0.1, 0.01);
        // Striking a block, or nothing, returns false after the smoke puff.
        return false;
    }

    /**
     * Whether the bolt is stopped before it hurts: the entity is fire-immune by type, or it
     * is a living entity with the fire-resistance effect.
     */
    public static boolean stoppedByFireResistance(Entity target) {
        if (target.fireImmune()) return true;
        return target instanceof LivingEntity living && living.hasEffect(MobEffects.FIRE_RESISTANCE);
    }

    public static DamageSource fireDamage(ServerLevel level, Entity caster) {
        // The caster is both the direct and the causing entity. Both lookups throw if the fireball
        // damage type is not registered.
        return new DamageSource(level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(DamageTypes.FIREBALL), caster, caster);
    }

    // Slightly right of, below and ahead of the eyes, roughly where the casting hand is.
    private static Vec3 handOrigin(ServerPlayer caster) {
        Vec3 look = caster.getLookAngle();
        // A horizontal vector perpendicular to the look direction, giving the sideways offset.
        Vec3 right = new Vec3(-look.z, 0, look.x).normalize();
        return caster.getEyePosition().add(right.scale(0.35)).add(0, -0.25, 0).add(look.scale(0.4));
    }

    /**
     * The flight path as points at half-block spacing from {@code from} to {@code to},
     * both ends included.
     */
    public static List<Vec3> trailPoints(Vec3 from, Vec3 to) {
        Vec3 delta = to.subtract(from);
        // Two steps per block, never fewer than one: a 24-block path gives 48 steps and 49 points,
        // and a zero-length path gives two points at from.
        int steps = Math.max(1, (int) (delta.length() * 2.0));
        List<Vec3> points = new ArrayList<>(steps + 1);
        for (int i = 0; i <= steps; i++) {
            // The last point lands exactly on to, because i equals steps there.
            points.add(from.add(delta.scale(i / (double) steps)));
        }
        return points;
    }

    private void drawTrail(ServerLevel level, Vec3 from, Vec3 to) {
        // One particle per trail point.
        for (Vec3 at : trailPoints(from, to)) {
            level.sendParticles(ParticleTypes.SMALL_FLAME, at.x, at.y, at.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }
}

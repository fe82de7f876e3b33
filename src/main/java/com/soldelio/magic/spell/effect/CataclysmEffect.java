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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Cataclysm: every grounded living entity within sixteen blocks of the caster
 * that does not belong to the caster is struck at once.
 *
 * <p>Each target takes a flat blow, is shoved away from the caster and given
 * a small hop, is staggered, and is marked hostile via {@link SpellHostility}.
 */
public class CataclysmEffect implements SpellEffect {

    /** Reach, in blocks. */
    public static final double RADIUS = 16.0;

    /** Base damage per target at power 1.0. */
    public static final float BASE_DAMAGE = 30.0F;

    /** The stagger each target takes, in ticks. */
    public static final int STAGGER_TICKS = 100;

    /** Horizontal shove away from the caster. */
    public static final double KNOCKBACK = 1.6;

    /** Vertical hop, so targets come off their feet. */
    public static final double LIFT = 0.8;

    /** Per-target damage at {@code power}. */
    public static float damage(float power) {
        // Damage is linear in power: 1.0 gives 30 and 0.5 gives 15.
        return BASE_DAMAGE * power;
    }

    /**
     * The targets: grounded, alive, within the radius, not the caster and not
     * the caster's own. Grounded by the same test Tremor uses.
     */
    public static List<LivingEntity> targets(ServerLevel level, ServerPlayer caster) {
        Vec3 centre = caster.position();
        // A zero-size box at the feet, grown by RADIUS. This gives a 32-block cube, trimmed to a
        // sphere below.
        AABB box = new AABB(centre, centre).inflate(RADIUS);
        List<LivingEntity> hit = new ArrayList<>();
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box)) {
            if (e == caster || !e.isAlive()) continue;
            // Squared distances avoid a square root: 16 × 16 = 256.
            if (centre.distanceToSqr(e.position()) > RADIUS * RADIUS) continue;
            // The caster's own entities are spared, and so is anything not on the ground.
            if (SpellOwnership.belongsTo(caster, e) || !TremorEffect.isGrounded(e)) continue;
            hit.add(e);
        }
        return hit;
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        List<LivingEntity> struck = targets(level, caster);
        // The spell fails before any damage, motion or sound when nobody qualifies.
        if (struck.isEmpty()) return false;

        Vec3 centre = caster.position();
        float amount = damage(power);
        // One damage source, built once, is shared by every target.
        DamageSource source = level.damageSources().indirectMagic(caster, caster);

        for (LivingEntity e : struck) {
            e.hurtServer(level, source, amount);

            // Shove away from the caster, with a fallback direction so a
            // target directly over the caster still moves.
            Vec3 away = e.position().subtract(centre);
            // 1.0e-4 squared is 0.01 blocks horizontally. Closer than that there is no usable
            // direction to normalize, so the shove falls back to +X.
            if (away.horizontalDistanceSqr() < 1.0e-4) away = new Vec3(1.0, 0.0, 0.0);
            // The vertical part is dropped, so every target is shoved exactly KNOCKBACK, however
            // near or far it stands.
            Vec3 push = new Vec3(away.x, 0.0, away.z).normalize().scale(KNOCKBACK);
            // This is set after the hit, so it replaces whatever velocity the hit left rather than
            // adding to it.
            e.setDeltaMovement(push.x, LIFT, push.z);
            e.syncVelocity = true;

            // The stagger uses amplifier 0 for STAGGER_TICKS, which is 100 ticks, or five seconds.
            SpellAttributes.applyTimed(e, ModEffects.STAGGERED, 0, STAGGER_TICKS);
            SpellHostility.markHostile(level, caster, e);
        }

        // Explosions and dust spread across the radius.
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                centre.x, centre.y + 0.5, centre.z, 6, RADIUS * 0.35, 0.5, RADIUS * 0.35, 0.0);
        level.sendParticles(ParticleTypes.LARGE_SMOKE,
                centre.x, centre.y + 0.2, centre.z, 80, RADIUS * 0.4, 0.3, RADIUS * 0.4, 0.02);
        level.playSound(null, caster.blockPosition(),
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.0F, 0.4F);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "The world holds its breath, and nothing is standing to feel it.";
    }

}

package com.soldelio.magic.spell.effect;

import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellOwnership;
import com.soldelio.magic.spell.SpellPower;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Aegis: applies <b>Resistance II</b> to the caster and to every ally within
 * {@value #RADIUS} blocks — other players, and any living entity that belongs
 * to the caster.
 *
 * <p>The duration is {@value #BASE_DURATION_TICKS} ticks, scaled by power. An
 * ally who later leaves the radius keeps the effect already given.
 */
public class AegisEffect implements SpellEffect {

    /** Reach, in blocks. */
    public static final double RADIUS = 16.0;

    /** Base duration, in ticks (one minute), stretched by power like any timed spell. */
    public static final int BASE_DURATION_TICKS = 1200;

    /** The Resistance level, as a zero-based amplifier: {@code 1} is Resistance II. */
    public static final int AMPLIFIER = 1;

    /**
     * The fraction of every incoming hit still taken under Resistance II: each
     * level removes 20%, so two levels leave 60%.
     */
    public static final float DAMAGE_TAKEN_FRACTION = 0.6F;

    /** The base duration scaled by power, rounded to a whole number of ticks. */
    public static int durationTicks(float power) {
        return SpellPower.scaleDuration(BASE_DURATION_TICKS, power);
    }

    /**
     * Who this covers: the caster, plus every living ally within
     * {@link #RADIUS} blocks of the caster.
     */
    public static List<LivingEntity> allies(ServerLevel level, ServerPlayer caster) {
        // Coverage is measured from where the caster is standing.
        Vec3 standing = caster.position();
        // A zero-size box at the caster's feet, grown by RADIUS on every side. This gives a
        // 32-block cube centred on the feet, which the distance test below trims to a sphere.
        AABB box = new AABB(standing, standing).inflate(RADIUS);

        // The caster goes in first, so the list is never empty.
        List<LivingEntity> covered = new ArrayList<>();

        // The caster is always covered.
        covered.add(caster);

        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, box)) {
            // The caster was added above and is skipped here so it is not covered twice. Dead
            // entities are never covered.
            if (entity == caster || !entity.isAlive()) continue;
            // The box is a cube; coverage is a sphere, so entities in the
            // corners are turned away here.
            if (standing.distanceToSqr(entity.position()) > RADIUS * RADIUS) continue;
            // Any player nearby is covered, not only those the caster owns.
            if (isAlly(caster, entity)) covered.add(entity);
        }

        return covered;
    }

    /**
     * Whether {@code entity} counts as covered by this spell: any player, or
     * anything that belongs to the caster.
     */
    public static boolean isAlly(ServerPlayer caster, LivingEntity entity) {
        // Any player counts, whoever it is; only non-players have to belong to the caster.
        if (entity instanceof Player) return true;
        return SpellOwnership.belongsTo(caster, entity);
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        // Worked out once, so every covered entity gets the same duration.
        int duration = durationTicks(power);

        List<LivingEntity> covered = allies(level, caster);
        for (LivingEntity entity : covered) {
            // The effect is not ambient and shows its particles. Amplifier 1 is Resistance II.
            entity.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, duration, AMPLIFIER, false, true));

            // The particles rise from 60% of each entity's height.
            level.sendParticles(
                    ParticleTypes.ENCHANT,
                    entity.getX(),
                    entity.getY() + entity.getBbHeight() * 0.6,
                    entity.getZ(),
                    20, 0.4, 0.5, 0.4, 0.4);
        }

        level.playSound(null, caster.blockPosition(),
                SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1.0F, 1.2F);

        // This always succeeds, because the caster alone is enough to cover.
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "Nothing here will take the ward.";
    }

}

/*
 * Calms hostile mobs around the caster: cast gets its targets from hostilesInRange, which filters
 * candidates with isTarget. For each target it clears the current target, applies PACIFIED for a
 * power-scaled duration with the caster as the effect's source, and shows heart particles. An
 * empty list returns false before any particle or sound.
 */
package com.soldelio.magic.spell.effect;

import com.soldelio.magic.registry.ModEffects;
import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellHostiles;
import com.soldelio.magic.spell.SpellImmunity;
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/**
 * Pacify: every hostile mob within {@value #RADIUS} blocks that the caster
 * does not own drops its target and is given {@link ModEffects#PACIFIED} for a
 * power-scaled time. Control-immune creatures are skipped.
 */
public class PacifyEffect implements SpellEffect {

    public static final double RADIUS = 10;
    public static final int BASE_DURATION_TICKS = 1200; // 60 s

    /**
     * Delegates to SpellPower.scaleDuration with the 1200-tick base; cast narrows the long result
     * to int.
     */
    public static long durationTicks(float power) {
        return SpellPower.scaleDuration(BASE_DURATION_TICKS, power);
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        List<Mob> targets = hostilesInRange(level, caster);
        if (targets.isEmpty()) {
            return false;
        }
        int duration = (int) durationTicks(power);
        for (Mob target : targets) {
            // Clear the current target before the calm takes hold.
            target.setTarget(null);
            // The caster is passed as the source entity of the effect, and amplifier 0 is the
            // effect's first level.
            target.addEffect(new MobEffectInstance(ModEffects.PACIFIED, duration, 0), caster);
            level.sendParticles(ParticleTypes.HEART,
                    target.getX(), target.getY() + target.getBbHeight() * 0.6, target.getZ(),
                    6, 0.3, 0.3, 0.3, 0.01);
        }
        // The burst around the caster and the chime play once per successful cast, however many
        // mobs were calmed.
        level.sendParticles(ParticleTypes.END_ROD,
                caster.getX(), caster.getY() + 1.0, caster.getZ(), 40, 2.0, 0.8, 2.0, 0.02);
        level.playSound(null, caster.blockPosition(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0F, 0.8F);
        return true;
    }

    public static List<Mob> hostilesInRange(ServerLevel level, ServerPlayer caster) {
        // The box is the caster's bounding box grown by RADIUS on every side, so along diagonals
        // it reaches past RADIUS and the distanceTo check below trims it to a sphere. A mob 8
        // blocks east and 8 north lies inside the box but is about 11.3 blocks away, so it is
        // dropped.
        AABB box = caster.getBoundingBox().inflate(RADIUS);
        List<Mob> out = new ArrayList<>();
        // isTarget runs as the query's predicate, so only mobs that pass every rule reach the
        // distance check.
        for (Mob candidate : level.getEntitiesOfClass(Mob.class, box, mob -> isTarget(caster, mob))) {
            if (candidate.distanceTo(caster) > RADIUS) {
                continue;
            }
            out.add(candidate);
        }
        return out;
    }

    /**
     * The checks short-circuit in order: not the caster, currently hostile per SpellHostiles, not
     * owned by the caster, alive, not a spectator, not control-immune. Once one check fails, the
     * later ones are not evaluated.
     */
    public static boolean isTarget(ServerPlayer caster, LivingEntity candidate) {
        return candidate != caster
                && SpellHostiles.isCurrentlyHostile(candidate)
                && !SpellOwnership.belongsTo(caster, candidate)
                && candidate.isAlive()
                && !candidate.isSpectator()
                && !SpellImmunity.isControlImmune(candidate);
    }

    @Override
    public String fizzleMessage() {
        return "The calm spreads out and settles on nothing. Nothing here means you harm.";
    }
}

/*
 * Freezes hostiles around the caster: candidates collects living entities within a 16-block sphere
 * that are currently hostile and not owned by the caster. cast applies FROZEN to each through
 * SpellAttributes.applyTimed. Only entities where the effect took have their target cleared, if
 * they are mobs, and get particles. The closing sound plays once whenever the candidate list was
 * non-empty, even if no effect took.
 */
package com.soldelio.magic.spell.effect;

import com.soldelio.magic.registry.ModEffects;
import com.soldelio.magic.spell.SpellAttributes;
import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellHostiles;
import com.soldelio.magic.spell.SpellOwnership;
import com.soldelio.magic.spell.SpellPower;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Stasis: freeze every hostile within {@value #RADIUS} blocks that the caster
 * does not own, via the shared {@link ModEffects#FROZEN} effect.
 */
public class StasisEffect implements SpellEffect {

    public static final double RADIUS = 16;
    public static final int BASE_DURATION_TICKS = 600; // 30 s

    public static int durationTicks(float power) {
        return SpellPower.scaleDuration(BASE_DURATION_TICKS, power);
    }

    /** Living, currently hostile entities within {@value #RADIUS} blocks of the
     *  caster, excluding the caster and anything the caster owns. */
    public static List<LivingEntity> candidates(ServerLevel level, ServerPlayer caster) {
        Vec3 centre = caster.position();
        // The box is grown from the caster's position point rather than the bounding box, giving a
        // 32-block cube centred on the feet.
        AABB box = new AABB(centre, centre).inflate(RADIUS);
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class, box)) {
            // Cheap identity and liveness checks run before the distance and hostility tests.
            if (candidate == caster || !candidate.isAlive()) {
                continue;
            }
            // Squared distances avoid a square root. With RADIUS 16 the limit is 256, so an entity
            // 12 east and 12 north (288) lies in the box but is dropped.
            if (centre.distanceToSqr(candidate.position()) > RADIUS * RADIUS) {
                continue;
            }
            if (!SpellHostiles.isCurrentlyHostile(candidate)
                    || SpellOwnership.belongsTo(caster, candidate)) {
                continue;
            }
            out.add(candidate);
        }
        return out;
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        List<LivingEntity> found = candidates(level, caster);
        if (found.isEmpty()) {
            return false;
        }
        // The duration is computed once and shared by every victim.
        int duration = durationTicks(power);
        for (LivingEntity victim : found) {
            // applyTimed's result gates the rest of the loop body, so clearing the target and
            // particles happen only for entities actually frozen.
            if (!SpellAttributes.applyTimed(victim, ModEffects.FROZEN, 0, duration)) {
                continue; // the effect did not take
            }
            if (victim instanceof Mob mob) {
                mob.setTarget(null); // drop the current target
            }
            level.sendParticles(ParticleTypes.SNOWFLAKE,
                    victim.getX(), victim.getY() + victim.getBbHeight() * 0.6, victim.getZ(),
                    16, 0.3, 0.4, 0.3, 0.01);
        }
        level.playSound(null, caster.blockPosition(),
                SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 1.2F, 0.5F);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "Nothing within reach is coming for you.";
    }
}

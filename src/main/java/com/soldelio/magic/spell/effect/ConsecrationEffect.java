package com.soldelio.magic.spell.effect;

import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellHostility;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/**
 * Consecration: a wave of light around the caster that damages every undead
 * creature within {@value #RADIUS} blocks. The living are not touched; with no
 * undead in range the spell fails.
 */
public class ConsecrationEffect implements SpellEffect {

    /** Reach, in blocks. */
    public static final double RADIUS = 8.0;

    /** The base damage per undead target, at power 1.0. */
    public static final float BASE_DAMAGE = 20.0F;

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        List<LivingEntity> undead = undeadInRange(level, caster);
        // With no undead in range, the spell fails before any damage, particle or sound.
        if (undead.isEmpty()) return false;

        // Damage is linear in power: 1.0 gives 20 and 1.5 gives 30.
        float damage = BASE_DAMAGE * power;
        for (LivingEntity target : undead) {
            // A fresh damage source is built for each target, always attributed to the caster.
            target.hurtServer(level, level.damageSources().indirectMagic(caster, caster), damage);
            // Damage is attributed to the caster, so the target is marked hostile to them.
            SpellHostility.markHostile(level, caster, target);

            level.sendParticles(ParticleTypes.END_ROD,
                    target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                    20, 0.3, 0.5, 0.3, 0.02);
        }

        // The pulse around the caster.
        level.sendParticles(ParticleTypes.END_ROD,
                caster.getX(), caster.getY() + 1.0, caster.getZ(), 80, 2.0, 1.0, 2.0, 0.05);
        level.playSound(null, caster.blockPosition(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.0F, 1.4F);
        return true;
    }

    /** The undead targets within {@link #RADIUS} of the caster. */
    public static List<LivingEntity> undeadInRange(ServerLevel level, ServerPlayer caster) {
        // The box grows from the bounding box, so the query is a rough cube; the distance test
        // below trims it to RADIUS.
        AABB box = caster.getBoundingBox().inflate(RADIUS);
        List<LivingEntity> out = new ArrayList<>();
        // The gate runs inside the query, and the undead and distance tests run after it.
        for (LivingEntity e : level.getEntitiesOfClass(
                LivingEntity.class, box, target -> isTarget(caster, target))) {
            if (!isUndead(e)) continue;
            // distanceTo measures between entity positions, so the reach is a sphere of 8 blocks.
            if (e.distanceTo(caster) > RADIUS) continue;
            out.add(e);
        }
        return out;
    }

    /** The target gate: alive, not the caster, not a spectator. */
    public static boolean isTarget(ServerPlayer caster, LivingEntity candidate) {
        // Dead entities and spectators are never targets.
        return candidate != caster && candidate.isAlive() && !candidate.isSpectator();
    }

    /** The undead test, in vanilla's own terms: the {@code undead} entity type tag. */
    public static boolean isUndead(LivingEntity entity) {
        // BlightEffect uses this same test to turn its bolt aside.
        return entity.getType().builtInRegistryHolder().is(EntityTypeTags.UNDEAD);
    }

    @Override
    public String fizzleMessage() {
        return "The light burns clean, and finds nothing dead to burn.";
    }

}

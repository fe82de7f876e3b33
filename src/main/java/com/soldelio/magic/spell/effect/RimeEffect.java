/*
 * Chills one living entity the caster is looking at: SpellTargeting.anyTarget picks it within 20
 * blocks, and misses and control-immune creatures are rejected. Slowness and the mod's CHILLED
 * effect are then applied for the same power-scaled time, and the caster is marked hostile to the
 * target. Sound and snowflakes follow only after both effects are applied.
 */
package com.soldelio.magic.spell.effect;

import com.soldelio.magic.registry.ModEffects;
import com.soldelio.magic.spell.SpellAttributes;
import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellHostility;
import com.soldelio.magic.spell.SpellImmunity;
import com.soldelio.magic.spell.SpellPower;
import com.soldelio.magic.spell.SpellTargeting;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Rime: slows and chills a living target in reach, and marks the cast as
 * hostile towards it.
 */
public class RimeEffect implements SpellEffect {

    private static final double RANGE = 20;
    public static final int DURATION_TICKS = 120;
    public static final int SLOWNESS_AMPLIFIER = 2; // slowness III

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        // The predicate excludes the caster, unpickable entities, spectators and anything that is
        // not a LivingEntity.
        HitResult hit = SpellTargeting.anyTarget(level, caster, RANGE,
                e -> e != caster && e.isPickable() && !e.isSpectator() && e instanceof LivingEntity);
        // A block hit, a miss or a non-living entity fails the pattern match, so the cast returns
        // false with nothing applied.
        if (!(hit instanceof EntityHitResult entityHit)
                || !(entityHit.getEntity() instanceof LivingEntity target)) {
            return false;
        }
        // Control-immune targets end the cast before any effect or hostility mark, so they are
        // never marked hostile by this spell.
        if (SpellImmunity.isControlImmune(target)) {
            return false;
        }
        // Both effects use the same value scaled from 120 ticks, so they run out together.
        SpellAttributes.applyTimed(target, MobEffects.SLOWNESS, SLOWNESS_AMPLIFIER,
                SpellPower.scaleDuration(DURATION_TICKS, power));
        SpellAttributes.applyTimed(target, ModEffects.CHILLED, 0,
                SpellPower.scaleDuration(DURATION_TICKS, power));
        SpellHostility.markHostile(level, caster, target);
        level.playSound(null, target.blockPosition(),
                SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 0.7F, 1.6F);
        level.sendParticles(ParticleTypes.SNOWFLAKE,
                target.getX(), target.getY() + target.getBbHeight() * 0.6, target.getZ(),
                24, 0.4, 0.5, 0.4, 0.02);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "Nothing within reach takes the chill.";
    }
}

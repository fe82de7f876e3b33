/*
 * Makes every living creature near the caster glow. creaturesInRange collects the targets, and
 * cast gives each one an unobtrusive GLOWING effect whose length is scaled by power. cast returns
 * false without any particles or sound when nothing is found.
 */
package com.soldelio.magic.spell.effect;

import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellPower;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public class FarsightEffect implements SpellEffect {
    public static final double RANGE = 32.0;
    /**
     * This is 200 ticks, or 10 seconds at 20 ticks per second, before power scaling.
     */
    public static final int GLOW_TICKS = 20 * 10;

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        List<LivingEntity> found = creaturesInRange(level, caster);
        if (found.isEmpty()) return false;

        int ticks = SpellPower.scaleDuration(GLOW_TICKS, power);
        for (LivingEntity target : found) {
            // The effect has amplifier 0 and is not ambient. It shows no particles around the
            // target but does show its icon.
            target.addEffect(new MobEffectInstance(MobEffects.GLOWING, ticks, 0, false, false, true));
        }
        level.sendParticles(ParticleTypes.END_ROD, caster.getX(), caster.getY() + 1.0, caster.getZ(), 40, 0.6, 0.8, 0.6, 0.02);
        level.playSound(null, caster.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.8f, 0.6f);
        return true;
    }

    /** Living creatures within the Farsight range of the caster, excluding the caster. */
    public static List<LivingEntity> creaturesInRange(ServerLevel level, ServerPlayer caster) {
        // The box grows outward from the caster's own bounding box. The filter then applies the
        // true 32-block distance between entity positions, so creatures in the box's corners are
        // excluded. Spectators and dead entities are also skipped.
        AABB box = caster.getBoundingBox().inflate(RANGE);
        return level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != caster && e.isAlive() && !e.isSpectator() && e.distanceTo(caster) <= RANGE);
    }

    @Override
    public String fizzleMessage() {
        return "You cast your senses wide and find nothing living.";
    }
}

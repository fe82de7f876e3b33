/*
 * Starts rain by handing WeatherMagic.cast the RAIN kind, the 6000-tick base and the power.
 * Falling-water particles and a rain sound play, and true is returned, only when that call reports
 * success.
 */
package com.soldelio.magic.spell.effect;

import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.weather.WeatherMagic;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

/**
 * Rainfall: begin rain through {@link WeatherMagic} that lasts about
 * {@value #BASE_DURATION_TICKS} ticks, scaled by power.
 */
public class RainfallEffect implements SpellEffect {

    public static final int BASE_DURATION_TICKS = 6000; // 5 min

    /**
     * Returns the duration WeatherMagic computes from the same base and power; cast passes the
     * base and power straight to WeatherMagic.cast rather than calling this.
     */
    public static long durationTicks(float power) {
        return WeatherMagic.durationTicks(BASE_DURATION_TICKS, power);
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        // A false result from WeatherMagic ends the cast before any particle or sound.
        if (!WeatherMagic.cast(level, caster, WeatherMagic.Kind.RAIN, BASE_DURATION_TICKS, power)) {
            return false;
        }
        level.sendParticles(ParticleTypes.FALLING_WATER,
                caster.getX(), caster.getY() + 2.0, caster.getZ(), 60, 2.0, 0.5, 2.0, 0.02);
        level.playSound(null, caster.blockPosition(),
                SoundEvents.WEATHER_RAIN, SoundSource.WEATHER, 1.0F, 1.0F);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "The sky will not answer you again so soon.";
    }
}

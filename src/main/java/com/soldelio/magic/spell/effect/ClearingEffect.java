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
 * Clearing: calls clear weather through {@link WeatherMagic} for a duration
 * scaled by power. If {@link WeatherMagic} refuses the cast, nothing happens.
 */
public class ClearingEffect implements SpellEffect {

    /** Base duration, in ticks (five minutes), stretched by power like any timed spell. */
    public static final int BASE_DURATION_TICKS = 6000;

    /** The base duration scaled by power. */
    public static long durationTicks(float power) {
        // The scaling is WeatherMagic's own, and cast likewise hands WeatherMagic the unscaled
        // base and the power.
        return WeatherMagic.durationTicks(BASE_DURATION_TICKS, power);
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        // The duration goes in unscaled. A refusal returns false before any particle or sound.
        if (!WeatherMagic.cast(level, caster, WeatherMagic.Kind.CLEAR, BASE_DURATION_TICKS, power)) {
            return false;
        }

        level.sendParticles(ParticleTypes.END_ROD,
                caster.getX(), caster.getY() + 1.4, caster.getZ(), 50, 1.5, 1.0, 1.5, 0.03);
        level.playSound(null, caster.blockPosition(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.WEATHER, 1.0F, 1.5F);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "The sky will not answer you again so soon.";
    }

}

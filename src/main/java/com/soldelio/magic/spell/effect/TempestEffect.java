/*
 * Calls a thunderstorm through WeatherMagic with a 3600-tick base duration and the cast's power,
 * then sends sparks above the caster and plays thunder. WeatherMagic.cast decides whether the
 * storm happens. If it refuses, nothing is shown and the false return leads to fizzleMessage's
 * text. durationTicks uses the same base and power, so it matches the length WeatherMagic is
 * given.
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
 * Calls a thunderstorm through WeatherMagic, with sparks and thunder at the
 * caster.
 */
public class TempestEffect implements SpellEffect {

    /**
     * 20 ticks per second times 180 seconds gives 3600 ticks.
     */
    public static final int BASE_DURATION_TICKS = 20 * 180;

    public static long durationTicks(float power) {
        return WeatherMagic.durationTicks(BASE_DURATION_TICKS, power);
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        // The base is passed unscaled together with power, leaving the scaling to WeatherMagic.
        if (!WeatherMagic.cast(level, caster, WeatherMagic.Kind.STORM,
                BASE_DURATION_TICKS, power)) return false;

        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                caster.getX(), caster.getY() + 2.0, caster.getZ(),
                60, 2.0, 1.0, 2.0, 0.06);
        level.playSound(null, caster.blockPosition(), SoundEvents.LIGHTNING_BOLT_THUNDER,
                SoundSource.WEATHER, 1.0F, 0.8F);

        return true;
    }

    @Override
    public String fizzleMessage() {
        return "The sky will not answer you again so soon.";
    }
}

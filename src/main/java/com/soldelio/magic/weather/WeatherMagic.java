package com.soldelio.magic.weather;

import com.soldelio.magic.spell.SpellPower;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.WeatherData;

/**
 * Logic for the Weather spells — enforcing the cooldown and writing the level's weather state.
 * <p>
 * {@link #cast} checks the cooldown before {@link #apply}: casting with time left on the clock is
 * refused and nothing is applied.
 */
public final class WeatherMagic {
    private WeatherMagic() {}

    /** Which weather a cast produces. */
    public enum Kind {
        CLEAR,
        /** Rain only, no thunder. */
        RAIN,
        /** Rain plus thunder. */
        STORM
    }

    /**
     * The weather duration a cast buys, scaled by spell power through {@link SpellPower}.
     *
     * @param baseTicks the base duration, in ticks
     * @param power     the caster's resolved effective spell power
     * @return the scaled duration in ticks
     */
    public static long durationTicks(int baseTicks, float power) {
        // Pass-through to SpellPower, so both base and power handling live there.
        return SpellPower.scaleDuration(baseTicks, power);
    }

    /**
     * Attempts a weather cast for {@code caster}, enforcing the cooldown.
     * <p>
     * Checks the caster's cooldown in {@code level} and writes the weather state for the scaled
     * duration if they are ready. Returns {@code true} if the cast landed, {@code false} if the
     * cooldown was still running (nothing is applied).
     */
    public static boolean cast(ServerLevel level, ServerPlayer caster, Kind kind, int baseTicks, float power) {
        WeatherCooldown cooldown = WeatherCooldown.of(level);
        long now = level.getGameTime();
        // Any positive remainder refuses the cast; 0 means ready or never recorded.
        long waiting = cooldown.remainingFor(caster.getUUID(), now);
        if (waiting > 0) {
            caster.sendSystemMessage(Component.literal(
                    "Another " + describe(waiting) + " must pass before the sky will hear you.")
                    .withStyle(ChatFormatting.GRAY));
            return false;
        }
        // The same scaled duration feeds both the weather and the cooldown, so the wait is twice
        // what was granted.
        long duration = durationTicks(baseTicks, power);
        apply(level, kind, (int) duration);
        // Recorded only after a cast lands; a refused cast leaves the existing timer unchanged.
        cooldown.record(caster.getUUID(), now, duration);
        return true;
    }

    /**
     * Writes {@code kind} into {@code level}'s weather for {@code durationTicks}.
     * <p>
     * Always sets all five weather fields — never toggles — so a recast fully replaces the prior
     * state instead of leaving a stale flag set.
     */
    public static void apply(ServerLevel level, Kind kind, int durationTicks) {
        WeatherData data = level.getWeatherData();
        switch (kind) {
            case CLEAR -> {
                // A clear-weather time holds off rain for the duration, with rain and thunder
                // timers zeroed.
                data.setClearWeatherTime(durationTicks);
                data.setRaining(false);
                data.setRainTime(0);
                data.setThundering(false);
                data.setThunderTime(0);
            }
            case RAIN -> {
                data.setClearWeatherTime(0);
                data.setRaining(true);
                data.setRainTime(durationTicks);
                data.setThundering(false);
                data.setThunderTime(0);
            }
            case STORM -> {
                data.setClearWeatherTime(0);
                data.setRaining(true);
                data.setRainTime(durationTicks);
                data.setThundering(true);
                // Thunder lasts as long as the rain it rides on.
                data.setThunderTime(durationTicks);
            }
            // Throws for any Kind constant that has no case above.
            default -> throw new IllegalStateException("unhandled weather kind " + kind);
        }
    }

    /** Formats a tick count as a whole-second human duration, e.g. {@code "5m 30s"} or {@code "45s"}. */
    public static String describe(long ticks) {
        // Whole seconds, never below 1, so a remainder under 20 ticks reads "1s" rather than "0s".
        // E.g. 6600 ticks gives 330 s, "5m 30s".
        long seconds = Math.max(1, ticks / 20L);
        long minutes = seconds / 60;
        long rest = seconds % 60;
        // Under a minute shows only seconds, e.g. 900 ticks gives "45s".
        if (minutes <= 0) {
            return rest + "s";
        }
        return minutes + "m " + rest + "s";
    }
}

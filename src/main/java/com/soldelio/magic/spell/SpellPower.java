package com.soldelio.magic.spell;

/**
 * Engine mechanic: scaling a spell's duration by cast power. Baseline power returns exactly the
 * base duration.
 */
public final class SpellPower {

    private SpellPower() {
    }

    /**
     * Scale a base duration (in ticks) by {@code power}. {@code power <= BASELINE} returns
     * {@code baseTicks} unchanged; any higher power adds at least one tick.
     *
     * @param baseTicks the duration at baseline power (e.g. {@code 300} for 15 s)
     * @param power     the cast power (1.0 = baseline)
     */
    public static int scaleDuration(int baseTicks, float power) {
        // Zero or negative durations pass through unscaled.
        if (baseTicks <= 0) {
            return baseTicks;
        }
        // Power at or below 1.0 never shortens a duration.
        if (power <= SpellCasting.BASELINE_POWER) {
            return baseTicks;
        }
        // 300 ticks at power 1.5 gives 450.
        int scaled = Math.round(baseTicks * power);
        // A small boost still adds a tick: 10 ticks at 1.01 rounds to 10 and becomes 11.
        return Math.max(scaled, baseTicks + 1);
    }

    /** Scale a duration given in seconds at {@code power}: rounded to ticks, unchanged at baseline. */
    public static float scaleSeconds(float baseSeconds, float power) {
        // Seconds are rounded to whole ticks first. 2.5 s at power 1.5 becomes 50, then 75 ticks,
        // or 3.75 s.
        int baseTicks = Math.round(baseSeconds * 20f);
        return scaleDuration(baseTicks, power) / 20f;
    }
}

package com.soldelio.magic.spell;

import java.util.Locale;

/**
 * The concentration wind-up costs of the eight Circle stages, in ticks.
 */
public final class CastTime {

    /**
     * Values are in ticks at 20 per second, so CIRCLE_8 is 4.5 s and CIRCLE_2 is 0.5 s.
     */
    public static final int CIRCLE_1 = 1;
    public static final int CIRCLE_2 = 10;
    public static final int CIRCLE_3 = 20;
    public static final int CIRCLE_4 = 30;
    public static final int CIRCLE_5 = 40;
    public static final int CIRCLE_6 = 55;
    public static final int CIRCLE_7 = 70;
    public static final int CIRCLE_8 = 90;

    // Index by Circle; slot 0 is never used (Circles run 1-8) but keeps the lookup a one-liner.
    private static final int[] BY_CIRCLE = {
            0, CIRCLE_1, CIRCLE_2, CIRCLE_3, CIRCLE_4, CIRCLE_5, CIRCLE_6, CIRCLE_7, CIRCLE_8
    };

    private CastTime() {
    }

    /**
     * The Circle number is used directly as the array index.
     */
    public static int forCircle(int circle) {
        // Out-of-range Circles throw here rather than reading the unused slot 0 or indexing past
        // the end.
        if (circle < 1 || circle > 8) {
            throw new IllegalArgumentException("circle must be 1-8, got " + circle);
        }
        return BY_CIRCLE[circle];
    }

    /** A channel length as seconds, e.g. {@code "4.00s"}. */
    public static String seconds(int ticks) {
        // 80 ticks gives "4.00s"; Locale.ROOT keeps the '.' separator.
        return String.format(Locale.ROOT, "%.2fs", ticks / 20.0);
    }
}

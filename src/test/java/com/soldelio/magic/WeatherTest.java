/*
 * Checks what each weather scroll leaves in the weather verb's report of clear, rain and thunder
 * timers, and the cooldown that all weather spells share. ready hands CasterSpellsTest.start a
 * 12000-tick wait, the weather and the scroll before running the test's own lines, and castLeaves
 * casts once and matches the report that follows.
 */
package com.soldelio.magic;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Weather spells and their shared cooldown. */
class WeatherTest {
    private static final String REFUSED = "[chat] The sky will not answer you again so soon.";

    /** Past any earlier weather cooldown, with the given weather set and the given scroll in hand. */
    static String ready(String weather, String spell, String... lines) {
        CasterSpellsTest.start(530, 90, "tick 12000", "weather " + weather, "/jrhmagic give " + spell + " 1");
        return Host.run(lines);
    }

    @Test
    void rainfallRainsWithoutThunderUntilItsTimeRunsOut() {
        // The rain timer falls by one each tick: 6000 after the cast, 1 after 5999 ticks, and the
        // next tick ends the rain.
        String out = ready("clear 0", "rainfall", "use", "weather", "tick 5999", "weather", "tick 1", "weather");
        assertTrue(out.contains("[weather] clear 0, raining true (6000), thundering false (0)\n[weather] clear 0, raining true (1)"
                + ", thundering false (0)\n[weather] clear 0, raining false (0), thundering false (0)"), out);
    }

    /** Casts the spell into the given weather and checks what the weather verb then shows. */
    static void castLeaves(String weather, String spell, String shown) {
        String out = ready(weather, spell, "use", "weather");
        assertTrue(out.contains("[weather] " + shown), out);
    }

    @Test
    void rainfallSettlesAStormIntoRain() {
        castLeaves("thunder 9000", "rainfall", "clear 0, raining true (6000), thundering false (0)");
    }

    @Test
    void tempestCallsAThunderstorm() {
        castLeaves("clear 0", "tempest", "clear 0, raining true (3600), thundering true (3600)");
    }

    @Test
    void clearingStillsAStorm() {
        castLeaves("thunder 9000", "clearing", "clear 6000, raining false (0), thundering false (0)");
    }

    @Test
    void anyWeatherSpellWaitsTwiceTheLastOnesSpan() {
        String out = ready("clear 0", "tempest", "use", "/jrhmagic give clearing 1", "tick 40", "use", "inv");
        // Tempest's 3600-tick span gives a 7200-tick wait; the 20 ticks the use takes plus 40
        // leave 7140 ticks, or 357 seconds, shown as 5m 57s. The refused scroll stays in hand.
        assertTrue(out.contains("[chat] Another 5m 57s must pass before the sky will hear you.\n" + REFUSED), out);
        assertTrue(out.contains("[inv] 0: 1 Scroll of Clearing"), out);
        String late = Host.run("tick 7119", "use", "use", "weather");
        assertTrue(late.contains("[chat] Another 1s must pass before the sky will hear you.\n" + REFUSED), late);
        assertTrue(late.endsWith("[host] used for 20 ticks\n[weather] clear 6000, raining false (0), thundering false (0)\n"), late);
    }

    @Test
    void theCooldownOutlastsASaveAndLoad() {
        String out = ready("clear 0", "rainfall", "use", "save", "/jrhmagic give rainfall 1", "tick 40", "load", "use");
        // Rainfall's 6000 ticks give a 12000-tick wait; less the 20 and 40 ticks this leaves 11940
        // ticks, or 597 seconds, so the wait survived the save and load.
        assertTrue(out.contains("[chat] Another 9m 57s must pass before the sky will hear you.\n" + REFUSED), out);
    }
}

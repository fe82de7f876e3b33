/*
 * Checks Updraft, Aegis and Undying by reading the player's height and health from the entity
 * report. start puts the player at x 64 z with emptied hands, survival mode, xp 100, no effects
 * and full health, waits 90 ticks for recovery, then runs the test's own lines. player takes the
 * last report line matched by PLAYER, so each check sees the newest state.
 */
package com.soldelio.magic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Spells on the caster: Updraft, Aegis, Undying. */
class CasterSpellsTest {
    /**
     * Group 1 is the height (the middle coordinate) and group 2 the current health before the
     * slash.
     */
    private static final Pattern PLAYER = Pattern.compile("minecraft:player #\\d+ \\S+ at \\S+ (\\S+) \\S+ in \\S+ health ([\\d.]+)/");

    /** Puts the player at x 64 z, emptied, whole, without effects and recovered from any earlier cast. */
    static String start(int x, int z, String... lines) {
        Host.run("tp " + x + " 64 " + z, "clear", "slot 0", "gamemode survival", "xp 100", "effect player clear",
                "effect player minecraft:instant_health 1 9",
                "tick 90");
        return Host.run(lines);
    }

    /** The last player line's height and health. */
    static double[] player(String out) {
        Matcher m = PLAYER.matcher(out);
        double[] last = null;
        while (m.find()) last = new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))};
        return last;
    }

    @Test
    void updraftLiftsRenewsAloftAndLandsUnhurt() {
        String up = start(505, 0, "/jrhmagic give updraft 2", "use", "tick 10", "entities 505 64 0 30");
        double first = player(up)[0];
        assertTrue(first > 70, up);
        // A second use while aloft renews slow falling to 240 ticks and carries the player above
        // the first height.
        String again = Host.run("tick 30", "use", "entities 505 64 0 30", "tick 15", "entities 505 64 0 30");
        assertTrue(again.contains("slow_falling x 1, Duration: 240"), again);
        assertTrue(player(again)[0] > first, again);
        String landed = Host.run("tick 600", "entities 505 64 0 30");
        // Back at y 64 with 20 health shows the landing did no harm.
        assertEquals(64.0, player(landed)[0], landed);
        assertEquals(20.0, player(landed)[1], landed);
    }

    @Test
    void aegisWardsTheCasterAndItsOwnCreaturesAndLessensHurt() {
        String out = start(520, 30, "hurt 4", "/jrhmagic give summon_familiar 1", "/jrhmagic give aegis 1", "use",
                "spawn minecraft:cow 526 64 30", "tick 40", "slot 1", "use", "hurt 4", "entities 520 64 30 12");
        // 20 − 4 from the first hurt, before Aegis, − 2.4 from the second hurt of 4 cut by
        // resistance II's 40% gives 13.6.
        assertEquals(20.0 - 4 - 2.4, player(out)[1], 0.01, out);
        assertTrue(out.contains("resistance x 2, Duration: 1200"), out);
        assertTrue(Pattern.compile("wolf .*resistance x 2.*jrhmagic_owner").matcher(out).find(), out);
        // The cow's line must end right after its health, with no effects, so Aegis passed over
        // it.
        assertTrue(Pattern.compile("\\[entity\\] minecraft:cow #\\d+ \\S+ at [^\\n]*health 10.0/10.0\\n").matcher(out).find(), out);
    }

    @Test
    void undyingMakesWholeAndLiftsPoison() {
        String out = start(540, 0, "/jrhmagic give undying 1", "hurt 6", "effect player minecraft:poison 10 0", "tick 30", "use",
                "entities 540 64 0 1");
        assertEquals(20.0, player(out)[1], out);
        // From the last "Undying" mention onward no poison may be listed.
        assertFalse(out.substring(out.lastIndexOf("Undying")).contains("poison"), out);
        assertTrue(out.contains("resistance x 5, Duration: 100"), out);
    }
}

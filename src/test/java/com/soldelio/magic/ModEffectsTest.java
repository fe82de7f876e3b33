package com.soldelio.magic;

import static com.soldelio.magic.CreatureSpellsTest.ent;
import static com.soldelio.magic.CreatureSpellsTest.pos;
import static com.soldelio.magic.CreatureSpellsTest.spawn;
import static com.soldelio.magic.CreatureSpellsTest.start;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Chilled and staggered, given as the effect command does, while they last and after (area x 400-490); the other three
 *  effects are tested through Snare, Pacify and Stasis in CreatureSpellsTest. */
class ModEffectsTest {
    @AfterEach
    void killSpawned() {
        // Reuses CreatureSpellsTest's cleanup so spawned mobs do not carry into the next test.
        new CreatureSpellsTest().killSpawned();
    }

    /** A zombie ten blocks off a survival player, already after them, given the effect for some seconds. */
    private static int chasingZombie(int z, String effect, int seconds) {
        start("survival", 480.5, 64, z + 0.5);
        int zombie = spawn("zombie", 490, 64, z);
        // One tick lets the zombie take the player as its target before the effect lands.
        Host.run("tick 1", "effect " + zombie + " jrhmagic:" + effect + " " + seconds);
        return zombie;
    }

    @Test
    void chilledCutsAttackSpeedWhileItLasts() {
        int zombie = chasingZombie(-90, "chilled", 1);
        // While chilled, attack speed is 2.4, which is 0.6 of the 4.0 it returns to afterwards.
        assertTrue(Host.run("attribute " + zombie + " minecraft:attack_speed").contains("value 2.4"));
        // One second is 20 ticks, so 22 runs past the effect's end.
        Host.run("tick 22");
        assertFalse(ent(zombie).contains("chilled"), ent(zombie));
        assertTrue(Host.run("attribute " + zombie + " minecraft:attack_speed").contains("value 4.0"));
    }

    @Test
    void staggeredTakesAwayItsSpeedUntilItEnds() {
        int zombie = chasingZombie(-110, "staggered", 1);
        assertTrue(Host.run("attribute " + zombie + " minecraft:movement_speed").contains("value 0.0"));
        double x = pos(zombie)[0];
        Host.run("tick 24");
        assertFalse(ent(zombie).contains("staggered"), ent(zombie));
        // Speed returns to 0.23. A lower x afterwards shows the zombie walked toward the player.
        assertTrue(Host.run("attribute " + zombie + " minecraft:movement_speed").contains("value 0.23"));
        assertTrue(pos(zombie)[0] < x);
    }
}

package com.soldelio.magic;

import static com.soldelio.magic.CreatureSpellsTest.ent;
import static com.soldelio.magic.CreatureSpellsTest.pos;
import static com.soldelio.magic.CreatureSpellsTest.spawn;
import static com.soldelio.magic.CreatureSpellsTest.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The mod's five mob effects, given as the effect command does, while they last and after (area x 400-490). */
class ModEffectsTest {
    @AfterEach
    void killSpawned() {
        new CreatureSpellsTest().killSpawned();
    }

    /** A zombie ten blocks off a survival player, already after them, given the effect for some seconds. */
    private static int chasingZombie(int z, String effect, int seconds) {
        start("survival", 480.5, 64, z + 0.5);
        int zombie = spawn("zombie", 490, 64, z);
        Host.run("tick 1", "effect " + zombie + " jrhmagic:" + effect + " " + seconds);
        return zombie;
    }

    @Test
    void chilledCutsAttackSpeedWhileItLasts() {
        int zombie = chasingZombie(-90, "chilled", 1);
        assertTrue(Host.run("attribute " + zombie + " minecraft:attack_speed").contains("value 2.4"));
        Host.run("tick 22");
        assertFalse(ent(zombie).contains("chilled"), ent(zombie));
        assertTrue(Host.run("attribute " + zombie + " minecraft:attack_speed").contains("value 4.0"));
    }

    @Test
    void rootedHoldsACreatureInPlaceUntilItEnds() {
        int zombie = chasingZombie(-100, "rooted", 1);
        double x = pos(zombie)[0];
        Host.run("tick 18");
        assertEquals(x, pos(zombie)[0]);
        Host.run("tick 6");
        assertFalse(ent(zombie).contains("rooted"), ent(zombie));
        assertTrue(pos(zombie)[0] < x - 0.2);
    }

    @Test
    void staggeredTakesAwayItsSpeedUntilItEnds() {
        int zombie = chasingZombie(-110, "staggered", 1);
        assertTrue(Host.run("attribute " + zombie + " minecraft:movement_speed").contains("value 0.0"));
        double x = pos(zombie)[0];
        Host.run("tick 24");
        assertFalse(ent(zombie).contains("staggered"), ent(zombie));
        assertTrue(Host.run("attribute " + zombie + " minecraft:movement_speed").contains("value 0.23"));
        assertTrue(pos(zombie)[0] < x);
    }

    @Test
    void pacifiedClearsTheTargetEachTickUntilAPlayerStrikes() {
        int zombie = chasingZombie(-120, "pacified", 30);
        Host.run("tick 20");
        double x = pos(zombie)[0];
        assertFalse(ent(zombie).contains("target"), ent(zombie));
        Host.run("tick 20");
        assertEquals(x, pos(zombie)[0]);
        assertTrue(Host.run("attack " + zombie).contains("target #1 tags [jrhmagic_pacify_broken]"));
        Host.run("tick 1");
        assertFalse(ent(zombie).contains("pacified") || ent(zombie).contains("broken"), ent(zombie));
        assertTrue(ent(zombie).contains("target #1"), ent(zombie));
    }

    @Test
    void frozenHoldsAndBlindsACreatureUntilItEnds() {
        int zombie = chasingZombie(-130, "frozen", 1);
        double x = pos(zombie)[0];
        Host.run("tick 10");
        assertFalse(ent(zombie).contains("target"), ent(zombie));
        assertEquals(x, pos(zombie)[0]);
        Host.run("tick 15");
        assertFalse(ent(zombie).contains("frozen"), ent(zombie));
        assertTrue(ent(zombie).contains("target #1"), ent(zombie));
        assertTrue(pos(zombie)[0] < x);
    }
}

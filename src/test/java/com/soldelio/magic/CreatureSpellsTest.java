/*
 * Casts creature spells from scrolls at mobs spawned between x 400 and 490, then reads their
 * health, position and effects back from the entities listing. start resets the caster and waits
 * out any earlier cast. spawn records each new id in SPAWNED, and killSpawned removes those after
 * every test, so mobs never carry over. ent picks one entity's line out of a listing centred on
 * 445 64 0, and health and pos parse that line. The player is entity 1, as the target #1 and
 * health(1) checks assume. ModEffectsTest reuses these helpers.
 */
package com.soldelio.magic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The spells that act on creatures, cast from scrolls at spawned mobs (area x 400-490). */
class CreatureSpellsTest {
    /**
     * Shared with ModEffectsTest, which empties it through a new instance's killSpawned. It is
     * cleared after each test so each id is killed only once.
     */
    static final List<Integer> SPAWNED = new ArrayList<>();

    /** Player at (x, y, z) facing +x level, inventory empty, recovered from any earlier cast. */
    static void start(String mode, double x, double y, double z) {
        // Ninety ticks come first, so a cast from an earlier test no longer holds the caster back.
        // Yaw -90 with pitch 0 faces +x, level.
        Host.run("tick 90", "tp " + x + " " + y + " " + z + " -90 0", "clear", "gamemode " + mode, "xp 100");
    }

    static int spawn(String type, int x, int y, int z) {
        // Reads the digits between " #" and the next space in the spawn report; the assertion
        // fails the test if no id was printed.
        Matcher m = Pattern.compile(" #(\\d+) ").matcher(Host.run("spawn minecraft:" + type + " " + x + " " + y + " " + z));
        assertTrue(m.find());
        int id = Integer.parseInt(m.group(1));
        SPAWNED.add(id);
        return id;
    }

    /** Gives one scroll and casts it; returns what was printed. */
    static String cast(String spell) {
        return Host.run("clear", "/jrhmagic give " + spell + " 1", "use");
    }

    /** The entity's line from the entities verb, or "" once it is gone. */
    static String ent(int id) {
        // Returns an empty string once the entity is gone, which the killing spells assert
        // directly; health and pos fail instead.
        return Host.run("entities 445 64 0 200").lines().filter(l -> l.matches("\\[entity] \\S+ #" + id + " .*")).findFirst().orElse("");
    }

    static double health(int id) {
        Matcher m = Pattern.compile("health ([0-9.]+)/").matcher(ent(id));
        assertTrue(m.find(), "no such entity " + id);
        return Double.parseDouble(m.group(1));
    }

    static double[] pos(int id) {
        Matcher m = Pattern.compile(" at ([-0-9.]+) ([-0-9.]+) ([-0-9.]+) in").matcher(ent(id));
        assertTrue(m.find(), "no such entity " + id);
        return new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))};
    }

    static void pillar(int x, int z) {
        // A five-block stone column from y 64 to 68 puts the caster on top at y 69, above mobs
        // spawned on the ground at 64.
        for (int y = 64; y <= 68; y++) Host.run("place " + x + " " + y + " " + z + " minecraft:stone");
        start("survival", x + 0.5, 69, z + 0.5);
    }

    /** A creative caster at (405.5, 64, z) facing a cow six blocks off. */
    static int cowAhead(int z) {
        start("creative", 405.5, 64, z + 0.5);
        int cow = spawn("cow", 411, 64, z);
        // Aims 0.7 above the cow's feet, at its body, so the cast strikes it.
        Host.run("face 411.5 64.7 " + (z + 0.5));
        return cow;
    }

    /** Cast at the open sky it fizzles with its message. */
    static void skyward(String spell, int z, String message) {
        // Thirty ticks let the previous cast recover before the caster aims straight up at y 90.
        Host.run("tick 30", "face 405.5 90 " + (z + 0.5));
        assertTrue(cast(spell).contains(message));
    }

    @AfterEach
    void killSpawned() {
        // Only ids a test recorded are killed, so a mob a spell creates is removed only if the
        // test adds it, as the tremor test does with its wolf.
        for (int id : SPAWNED) Host.run("kill " + id);
        SPAWNED.clear();
    }

    @Test
    void fireboltBurnsWhatItStrikesButNotTheFireProof() {
        int cow = cowAhead(20);
        cast("firebolt");
        // The cow's 10 health drops to 5, and it keeps burning for 59 more ticks.
        assertEquals(5.0, health(cow));
        assertTrue(ent(cow).contains("burning 59"), ent(cow));
        // After 60 ticks the fire is out and the cast has recovered, so fire resistance alone
        // keeps the second bolt from setting the cow alight.
        Host.run("tick 60", "effect " + cow + " minecraft:fire_resistance 10");
        cast("firebolt");
        assertFalse(ent(cow).contains("burning"), ent(cow));
        skyward("firebolt", 20, "The Firebolt finds no purchase.");
    }

    @Test
    void rimeSlowsChillsAndTurnsTheCreature() {
        start("survival", 405.5, 64, 30.5);
        int zombie = spawn("zombie", 415, 64, 30);
        cast("rime");
        String line = ent(zombie);
        assertTrue(line.contains("minecraft:slowness x 3, Duration: 119"), line);
        // target #1 shows the zombie still chasing the player while chilled and slowed.
        assertTrue(line.contains("jrhmagic:chilled x 1, Duration: 119") && line.contains("target #1"), line);
        assertTrue(Host.run("attribute " + zombie + " minecraft:movement_speed").contains("value 0.1265"));
    }

    @Test
    void snareRootsForFourSeconds() {
        start("survival", 405.5, 64, 40.5);
        int zombie = spawn("zombie", 415, 64, 40);
        cast("snare");
        assertTrue(ent(zombie).contains("jrhmagic:rooted x 1, Duration: 79"), ent(zombie));
        double x = pos(zombie)[0];
        // Rooted for 79 ticks: after 78 the zombie has not moved, and 3 ticks later the effect is
        // gone and it has walked toward the player at lower x.
        Host.run("tick 78");
        assertEquals(x, pos(zombie)[0]);
        Host.run("tick 3");
        assertFalse(ent(zombie).contains("rooted"), ent(zombie));
        assertTrue(pos(zombie)[0] < x);
    }

    @Test
    void blightWithersTheLivingAndFizzlesOnTheUndead() {
        int cow = cowAhead(50);
        cast("blight");
        // Blight takes 6 of the cow's 10 at once, and its wither takes 2 more within 20 ticks.
        assertEquals(4.0, health(cow));
        assertTrue(ent(cow).contains("minecraft:wither x 2, Duration: 159"), ent(cow));
        Host.run("tick 20");
        assertEquals(2.0, health(cow));
        // With the cow dead, a zombie stands in its place; the spell gutters out and the zombie
        // keeps its full 20.
        Host.run("kill " + cow, "tick 40");
        int zombie = spawn("zombie", 411, 64, 50);
        assertTrue(cast("blight").contains("The blight gutters out."));
        assertEquals(20.0, health(zombie));
        assertFalse(ent(zombie).contains("wither"));
    }

    @Test
    void pacifyCalmsHostilesUntilAPlayerStrikes() {
        // The caster is on a pillar, with zombies six blocks east and west and a cow six blocks
        // along z. Forty ticks let the first zombie fix on the player.
        pillar(435, 60);
        int zombie = spawn("zombie", 441, 64, 60);
        int other = spawn("zombie", 429, 64, 60);
        int cow = spawn("cow", 435, 64, 66);
        Host.run("tick 40");
        assertTrue(ent(zombie).contains("target #1"), ent(zombie));
        cast("pacify");
        Host.run("tick 5");
        assertTrue(ent(zombie).contains("jrhmagic:pacified x 1") && !ent(zombie).contains("target"), ent(zombie));
        assertTrue(ent(other).contains("jrhmagic:pacified x 1") && !ent(other).contains("target"), ent(other));
        assertFalse(ent(cow).contains("effect"), ent(cow));
        // Striking one zombie ends its pacify and turns it on the player at once, while the other
        // zombie stays calm. The tag checked below must not be left behind.
        assertTrue(Host.run("attack " + zombie).contains("target #1"));
        Host.run("tick 1");
        assertFalse(ent(zombie).contains("pacified"), ent(zombie));
        assertTrue(ent(zombie).contains("target #1") && !ent(zombie).contains("jrhmagic_pacify_broken"), ent(zombie));
        assertFalse(ent(other).contains("target"), ent(other));
        Host.run("kill " + zombie, "kill " + other, "tick 40");
        // With both zombies dead, nothing hostile is left near the caster, and the spell says so.
        assertTrue(cast("pacify").contains("Nothing here means you harm."));
    }

    @Test
    void stasisHoldsHostilesIncludingAnAngryGolem() {
        pillar(455, 60);
        int zombie = spawn("zombie", 461, 64, 60);
        int golem = spawn("iron_golem", 455, 64, 68);
        int cow = spawn("cow", 449, 64, 60);
        // The golem is struck first and given 40 ticks, so it has the player as its target before
        // the cast.
        Host.run("attack " + golem, "tick 40");
        assertTrue(ent(golem).contains("target #1"), ent(golem));
        cast("stasis");
        Host.run("tick 10");
        for (int id : new int[] {zombie, golem}) {
            // Each is frozen for 589 ticks, with no target and zero movement speed; the cow is
            // left alone.
            assertTrue(ent(id).contains("jrhmagic:frozen x 1, Duration: 589") && !ent(id).contains("target"), ent(id));
            assertTrue(Host.run("attribute " + id + " minecraft:movement_speed").contains("value 0.0"));
        }
        assertFalse(ent(cow).contains("frozen"), ent(cow));
    }

    @Test
    void mendFleshHealsAnotherHarmsTheUndeadAndNeedsSomeone() {
        int cow = cowAhead(70);
        Host.run("effect " + cow + " minecraft:poison 2 3", "tick 40");
        double hurt = health(cow);
        cast("mend_flesh");
        // Healing adds exactly 6 to whatever the poison left, and on the zombie the same spell
        // takes 6 from its 20.
        assertEquals(hurt + 6, health(cow));
        Host.run("kill " + cow, "tick 30");
        int zombie = spawn("zombie", 411, 64, 70);
        cast("mend_flesh");
        assertEquals(14.0, health(zombie));
        skyward("mend_flesh", 70, "No other flesh is within reach.");
    }

    @Test
    void consecrationSearsOnlyTheUndeadWithinEight() {
        start("creative", 450.5, 64, 80.5);
        int zombie = spawn("zombie", 454, 64, 80);
        int skeleton = spawn("skeleton", 447, 64, 83);
        int cow = spawn("cow", 450, 64, 85);
        int far = spawn("zombie", 462, 64, 80);
        // The player's own health, read before the cast, must not change.
        double mine = health(1);
        // The zombie 4 blocks away and the skeleton about 4.2 away die. The cow, 5 away, is
        // unharmed, and the zombie 12 away is outside the eight.
        cast("consecration");
        assertEquals("", ent(zombie));
        assertEquals("", ent(skeleton));
        assertEquals(10.0, health(cow));
        assertEquals(20.0, health(far));
        assertEquals(mine, health(1));
        Host.run("tick 30", "kill " + far);
        // With every undead gone, the spell reports it.
        assertTrue(cast("consecration").contains("The light burns clean"));
    }

    @Test
    void tremorThrowsWhatStandsButNotTheAirborneOrTheCastersOwn() {
        start("creative", 465.5, 64, 90.5);
        cast("summon_familiar");
        Host.run("tick 40");
        // The familiar is found by its owner tag within four blocks, then recorded so killSpawned
        // removes it.
        Matcher m = Pattern.compile("minecraft:wolf #(\\d+) .*jrhmagic_owner").matcher(Host.run("entities 465 64 90 4"));
        assertTrue(m.find());
        int wolf = Integer.parseInt(m.group(1));
        SPAWNED.add(wolf);
        int cow = spawn("cow", 469, 64, 90);
        int zombie = spawn("zombie", 465, 64, 86);
        // "use hold" keeps the cast going. After 54 ticks a pig is spawned two blocks up, so it is
        // in the air on the next tick, when the tremor lands.
        Host.run("clear", "/jrhmagic give tremor 1", "use hold", "tick 54");
        int pig = spawn("pig", 461, 66, 90);
        Host.run("tick 1");
        // The cow 4 blocks east and the zombie 4 blocks toward -z each lose 8. The caster's wolf
        // and the airborne pig lose nothing.
        assertEquals(2.0, health(cow));
        assertEquals(12.0, health(zombie));
        assertTrue(ent(cow).contains("jrhmagic:staggered x 1, Duration: 59"), ent(cow));
        assertEquals(20.0, health(wolf));
        assertFalse(ent(wolf).contains("staggered") || ent(pig).contains("staggered"), ent(pig));
        assertEquals(10.0, health(pig));
        Host.run("tick 60");
        // Sixty ticks later both have been thrown away from the caster, the cow past x 472 and the
        // zombie below z 83, and the 59-tick stagger has run out.
        assertTrue(pos(cow)[0] > 472 && pos(zombie)[2] < 83);
        assertFalse(ent(cow).contains("staggered"), ent(cow));
    }

    @Test
    void cataclysmKillsAnOrdinaryMobAndStaggersTheGolem() {
        start("creative", 470.5, 64, 100.5);
        int zombie = spawn("zombie", 470, 64, 110);
        int golem = spawn("iron_golem", 470, 64, 90);
        cast("cataclysm");
        // The zombie 10 blocks toward +z dies. The golem 10 blocks toward -z loses 30 of its 100
        // and is staggered for 99 ticks.
        assertEquals("", ent(zombie));
        assertEquals(70.0, health(golem));
        assertTrue(ent(golem).contains("jrhmagic:staggered x 1, Duration: 99"), ent(golem));
        Host.run("tick 100");
        // After 100 ticks the golem has been thrown past z 80, and the stagger has ended.
        assertTrue(pos(golem)[2] < 80, ent(golem));
        assertFalse(ent(golem).contains("staggered"), ent(golem));
    }

    @Test
    void beckonBringsLooseItemsWithinTwelveToTheCastersFeet() {
        start("survival", 420.5, 64, -30.5);
        // Breaking three ground blocks drops three items: one about 7 blocks away, one 7.5 away
        // and one 19.5 away.
        Host.run("break 425 63 -25", "break 420 63 -38", "break 440 63 -30", "tick 20");
        assertEquals(3, Pattern.compile("minecraft:item #").matcher(Host.run("entities 420 64 -30 30")).results().count());
        cast("beckon");
        // The two within twelve are pulled to the caster and picked up as a stack of 2 in slot 0,
        // while the far one still lies at 440.
        assertTrue(Host.run("inv").contains("[inv] 0: 2 "));
        assertTrue(Host.run("entities 440 63 -30 1").contains("minecraft:item"));
        // After the move to x 400.5, the one remaining item is out of reach.
        Host.run("clear", "tick 30", "tp 400.5 64 -30.5");
        assertTrue(cast("beckon").contains("Nothing loose lies within call."));
    }

    @Test
    void farsightOutlinesTheLivingWithin32UnharmedAndUnangered() {
        start("survival", 420.5, 64, -60.5);
        // The cow, golem and pig stand 9.5, 29.5 and 39.5 blocks east. Only the first two are
        // within 32; they glow for 199 ticks with full health and no target.
        int cow = spawn("cow", 430, 64, -60);
        int golem = spawn("iron_golem", 450, 64, -60);
        int pig = spawn("pig", 460, 64, -60);
        cast("farsight");
        for (int id : new int[] {cow, golem}) {
            assertTrue(ent(id).contains("minecraft:glowing x 1, Duration: 199") && !ent(id).contains("target"), ent(id));
        }
        assertEquals(10.0, health(cow));
        assertEquals(100.0, health(golem));
        assertFalse(ent(pig).contains("glowing"), ent(pig));
    }
}

/*
 * Exercises the travel spells end to end: each test feeds command lines to Host.run and searches
 * the returned text for chat, inventory, tooltip, entity and block lines. Most tests use mark to
 * cast Mark on a fresh stone, bind a scroll to that stone with useon, and cast the scroll from
 * elsewhere, sometimes from the nether. Marks persist from one test to the next. So the gate blast
 * test is ordered first, while no mark exists, and each test uses its own stone.
 */
package com.soldelio.magic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Marks and travel: Mark, binding, Recall, Transvection, Gate Travel, Waygate, typed as the player (x 700..790). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TravelTest {

    /** Casts Mark from four blocks south on a stone placed at (x, 64, z), then leaves the scroll slot empty. */
    private static String mark(int x, int z) {
        // Puts the player four blocks from the stone, facing it, and aims at the stone at
        // half-block height; the text of every step is returned.
        return Host.run("gamemode survival", "clear", "slot 0", "xp 100",
                "tp " + (x + .5) + " 64 " + (z + 4.5) + " 180 0 minecraft:overworld",
                "place " + x + " 64 " + z + " minecraft:stone", "/jrhmagic give mark 1",
                "face " + (x + .5) + " 64.5 " + z, "use", "tick 40");
    }

    /**
     * Checks each part on its own and in no set order; a failure names the missing part above the
     * full output.
     */
    private static void assertHas(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), part + " in:\n" + out);
    }

    @Test
    @Order(1) // before any test casts Mark
    void aGateKeepsItsBlastResistanceWhileNoMarkExists() {
        // The marks listing runs before the gate is placed, so its zero count shows that no mark
        // exists when the blast just south of the gate hits it.
        assertHas(Host.run("/jrhmagic marks", "place 790 64 0 jrhmagic:gate", "explode 790.5 64.5 3 3"), "(0 across all dimensions)");
        assertHas(Host.run("block 790 64 0"), "790, 64, 0 = Block{jrhmagic:gate}");
    }

    @Test
    void markedStoneBreaksAndBlastsLikeObsidianUntilBroken() {
        mark(700, 0);
        mark(703, 0);
        assertHas(Host.run("/jrhmagic marks"), "minecraft:overworld 700, 64, 0 marker=", "minecraft:overworld 703, 64, 0 marker=");
        assertHas(Host.run("tp 703.5 64 4.5 180 0", "/jrhmagic give mark 1", "face 703.5 64.5 0", "use", "tick 40"),
                "The sigil finds nothing to hold to.");
        String obsidian = Host.run("place 706 64 0 minecraft:obsidian", "break 706 64 0");
        // Keeps obsidian's report from "broken in" to the end; the marked stone's break must print
        // exactly this, and plain stone's break must not.
        String ticks = obsidian.substring(obsidian.indexOf("broken in"));
        assertHas(Host.run("break 700 64 0"), ticks);
        String stone = Host.run("place 701 64 3 minecraft:stone", "break 701 64 3");
        assertTrue(stone.contains("broken in") && !stone.contains(ticks), stone);
        String swept = Host.run("tick 40", "/jrhmagic marks");
        assertFalse(swept.contains(" 700, 64, 0 "), swept);
        // The blast falls between the marked stone at 703 and a plain one at 705; only the marked
        // one must survive.
        assertHas(Host.run("place 705 64 0 minecraft:stone", "explode 704.5 64.5 0.5 3", "block 703 64 0", "block 705 64 0"),
                "703, 64, 0 = Block{minecraft:stone}", "705, 64, 0 = Block{minecraft:air}");
        assertHas(Host.run("save", "load", "/jrhmagic marks"), "minecraft:overworld 703, 64, 0 marker=");
    }

    @Test
    void travelScrollBindsOnlyToASettledSigil() {
        mark(710, 0);
        assertHas(Host.run("/jrhmagic give recall 2", "useon 712 63 0 up"), "This block bears no sigil. Cast Mark on it first.");
        String bound = Host.run("useon 710 64 0 up", "inv", "tooltip 1");
        // Binding one of two stacked scrolls splits the stack: one scroll stays in slot 0, and the
        // bound one goes to slot 1, whose tooltip names the block and dimension.
        assertHas(bound, "One scroll binds to 710 64 0.", "0: 1 Scroll of Recall", "payload={}",
                "1: 1 Scroll of Recall", "[tooltip] Bound to 710, 64, 0", "[tooltip] in minecraft:overworld");
        // A bind straight after is refused; 40 ticks later the same touch binds the other scroll,
        // which stays in slot 0.
        assertHas(Host.run("useon 710 64 0 up"), "The sigil is still settling. Give it a moment.");
        assertHas(Host.run("tick 40", "useon 710 64 0 up", "tooltip 0"), "One scroll binds to 710 64 0.", "Bound to 710, 64, 0");
    }

    @Test
    void recallCarriesWithinTheWorldOnly() {
        mark(720, 0);
        assertHas(Host.run("/jrhmagic give recall 1", "tp 750.5 64 30.5", "use", "tick 60"),
                "The scroll is unbound. Touch it to a marked block first.");
        Host.run("clear", "/jrhmagic give recall 1", "tp 720.5 64 4.5", "useon 720 64 0 up", "tp 750.5 64 30.5");
        assertHas(Host.run("use", "tick 60", "entities 720 65 0 1"), "minecraft:player #", "at 720.50 65.00 0.50 in minecraft:overworld");
        // The 40 ticks let the sigil settle before the next bind; cast from the nether, the bound
        // scroll refuses and the player stays where it stood.
        String nether = Host.run("tick 40", "/jrhmagic give recall 1", "useon 720 64 0 up",
                "tp 750.5 64 30.5 0 0 minecraft:the_nether", "use", "tick 60", "entities 750 64 30 1");
        assertHas(nether, "That place lies in another world. Only Transvection reaches it.", "at 750.50 64.00 30.50 in minecraft:the_nether");
    }

    @Test
    void transvectionCarriesAcrossWorlds() {
        mark(730, 0);
        Host.run("/jrhmagic give transvection 1", "useon 730 64 0 up", "tp 760.5 64 30.5 0 0 minecraft:the_nether");
        assertHas(Host.run("use", "tick 70", "entities 730 65 0 1"), "at 730.50 65.00 0.50 in minecraft:overworld");
    }

    @Test
    void gateCarriesWhatDwellsInItsDoorway() {
        mark(740, 0);
        Host.run("/jrhmagic give gate_travel 2", "useon 740 64 0 up", "slot 1", "tp 770.5 64 40.5 0 0 minecraft:the_nether",
                "use", "tp 773.5 64 40.5", "spawn minecraft:pig 770 64 40", "tick 10", "spawn minecraft:pig 770 64 40");
        // At this point the first pig has dwelt 19 ticks and the second 9, so both remain. One
        // tick later the first reaches 20 and is carried off, leaving one.
        assertEquals(2, pigs(Host.run("tick 9", "entities 770 64 40 1")));
        assertEquals(1, pigs(Host.run("tick 1", "entities 770 64 40 1")));
        // After the player also dwells 20 ticks, both pigs and the player are found within two
        // blocks of the marked block's top in the overworld.
        String over = Host.run("tp 770.5 64 40.5", "tick 20", "entities 740 65 0 2");
        assertEquals(2, pigs(over));
        assertHas(over, "minecraft:player #1 ", "at 740.50 65.00 0.50 in minecraft:overworld");
        // Reopening at the same nether spot is refused, and at a new spot the stone beside the
        // player blocks the three-wide doorway.
        assertHas(Host.run("slot 0", "useon 740 64 0 up", "tp 770.5 64 40.5 0 0 minecraft:the_nether", "use", "tick 90",
                "tp 790.5 64 50.5", "place 791 64 50 minecraft:stone", "use", "tick 90"),
                "A gate already stands here.", "A doorway needs a clear space three wide");
    }

    private static long pigs(String out) {
        return out.lines().filter(l -> l.startsWith("[entity] minecraft:pig #")).count();
    }

    @Test
    void waygatePairCarriesBothWaysAndClosesABrokenEnd() {
        mark(750, 0);
        Host.run("/jrhmagic give waygate 1", "useon 750 64 0 up", "tick 40", "/jrhmagic give waygate 1", "slot 1",
                "useon 750 64 0 up", "slot 0", "tp 780.5 64 20.5 0 0");
        assertHas(Host.run("use", "tick 20", "entities 750 65 0 1"), "at 750.50 65.00 0.50 in minecraft:overworld");
        // After 300 ticks away from it, stepping onto the marked block carries the player back to
        // the far end, half a block north of where that doorway was opened.
        assertHas(Host.run("tp 750.5 64 4.5", "tick 300", "tp 750.5 65 0.5", "tick 20", "entities 780 64 20 1"),
                "at 780.50 64.00 19.50 in minecraft:overworld");
        assertHas(Host.run("slot 1", "tp 770.5 64 20.5 0 0", "use", "tick 90"), "A doorway already stands at one end of that way.");
        // Breaking the block west of the far origin closes that end within a tick: its placement
        // is gone and the block east of it is air. The marked end keeps its placement and a
        // permanent gate block two above its origin.
        String closed = Host.run("break 779 64 20", "tick 1", "/jrhmagic placements", "block 781 64 20", "block 750 67 0");
        assertFalse(closed.contains("waygate origin=780, 64, 20"), closed);
        assertHas(closed, "waygate origin=750, 65, 0", "781, 64, 20 = Block{minecraft:air}", "750, 67, 0 = Block{jrhmagic:gate}[permanent=true]");
    }
}

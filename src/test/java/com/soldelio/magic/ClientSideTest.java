/*
 * Drives the mod's station screens through Host, which types console lines as the player and
 * returns what was printed, then checks the printed draw calls and click reports. Every test opens
 * its own station at a distinct x, so a station from an earlier test never sits under the cursor.
 * The world persists between tests, so the mouse and screen lines after an open act on whichever
 * screen that open left up. The last test checks that marks a player makes reach the client, are
 * dropped on disconnect and come back on rejoin.
 */
package com.soldelio.magic;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The station screens as the client draws and clicks them, and the marks the client learns. */
class ClientSideTest {
    // Both screens are 296x204 in a 640x360 window: the panel's top-left is 350,78.
    private static final String WELL_1 = "mouse 373 95";
    /**
     * Wells are 18 pixels apart. The first well's highlight fills 353 to 373, so x 373 falls in
     * the second well (371 to 391) and x 391 in the third (389 to 409).
     */
    private static final String WELL_2 = "mouse 391 95";
    private static final String NEXT = "mouse 458 136";
    private static final String PREV = "mouse 448 136";

    /**
     * Stands the player at x, empties inventory and experience, and gives five brimstone. It then
     * places the block two blocks along z, uses its north face and prints the screen that opens.
     */
    private static String open(int x, String block) {
        return Host.run("tp " + x + " 64 0 0 0", "clear", "gamemode survival", "xp 0",
                "give jrhmagic:brimstone 5", "place " + x + " 64 2 " + block, "useon " + x + " 64 2 north", "screen");
    }

    @Test
    void athanorScreenDrawsStationInventoryAndPanel() {
        String out = open(850, "jrhmagic:athanor");
        // Some strings are prefixes, such as the brimstone at 180 with its y left open, so only
        // the part written must match.
        for (String drawn : List.of("[screen] AthanorScreen \"Athanor\" 640x360 menu #",
                "[screen] blit jrhmagic:textures/gui/container/athanor.png at 172,78 size 176x166",
                "[screen] fill 353,93 to 373,113 color #FFFFF0A0", "[screen] item 5x jrhmagic:brimstone at 180,",
                "[screen] item 4x jrhmagic:gallowsroot at 373,95", "[screen] text \"Brews (8)\" at 354,82",
                "[screen] text \"page 1/1\" at 354,133", "[screen] text \"Brimstone\" at 354,146",
                "[screen] item 1x minecraft:gunpowder at 382,191",
                "[screen] text \"no items\" at 412,264 width 48 color #FF9A3030")) {
            assertTrue(out.contains(drawn), drawn + "\n" + out);
        }
    }

    @Test
    void athanorWellClickSelectsItsRecipe() {
        open(852, "jrhmagic:athanor");
        String out = Host.run(WELL_1, "screen");
        assertTrue(out.contains("[host] mouse click at 373,95: taken"), out);
        assertTrue(out.contains(" data [1, 8, 0, 0]"), out);
        // Clicking the second well moves the highlight from 353 to 371 and shows its recipe,
        // Gallowsroot, where Brimstone was.
        assertTrue(out.contains("[screen] fill 371,93 to 391,113 color #FFFFF0A0"), out);
        assertTrue(out.contains("[screen] text \"Gallowsroot\" at 354,146"), out);
        // A click outside the panel is reported as hitting nothing, and with a single page the
        // next arrow leaves the page and the data as they were.
        String off = Host.run("mouse 10 10", NEXT, "screen");
        assertTrue(off.contains("[host] mouse click at 10,10: nothing there"), off);
        assertTrue(off.contains("page 1/1") && off.contains(" data [1, 8, 0, 0]"), off);
    }

    @Test
    void sigilDeskArrowsTurnPagesAndAWellSelectsASpell() {
        String first = open(856, "jrhmagic:sigil_desk");
        assertTrue(first.contains("[screen] SigilDeskScreen \"Sigil Desk\" 640x360"), first);
        assertTrue(first.contains("text \"page 1/4\"") && first.contains("text \"Delve\" at 354,146"), first);
        // The desk has four pages: the next arrow turns to page 2, where x 391, the third well,
        // selects Updraft and moves the highlight to 389.
        String next = Host.run(NEXT, "screen");
        assertTrue(next.contains("text \"page 2/4\""), next);
        String well = Host.run(WELL_2, "screen");
        assertTrue(well.contains("text \"Updraft\" at 354,146"), well);
        assertTrue(well.contains("text \"lvl 8 -3\" at 354,264") && well.contains("text \"No\" at 180,100"), well);
        assertTrue(well.contains("[screen] fill 389,93 to 409,113 color #FFFFF0A0"), well);
        assertTrue(Host.run(PREV, "screen").contains("text \"page 1/4\""));
    }

    @Test
    void walkingAwayClosesTheMenu() {
        open(860, "jrhmagic:athanor");
        // Forty blocks from the station, one tick is enough for the open menu to be closed.
        String out = Host.run("tp 860 64 40", "tick 1", "menu");
        assertTrue(out.contains("[host] no menu open"), out);
    }

    @Test
    void theClientLearnsMarksAndForgetsThemOnDisconnect() {
        // Sixty ticks pass before the mark scroll is given and used on the stone the player faces.
        String out = Host.run("tp 870 64 0 0 0", "clear", "gamemode survival", "xp 30", "tick 60",
                "/jrhmagic give mark 1", "place 870 64 3 minecraft:stone", "face 870.5 64.5 3", "use",
                "clientmarks 870 64 3");
        assertTrue(out.contains("870, 64, 3 in minecraft:overworld: marked true"), out);
        // Disconnecting empties the client's mark store, and rejoining brings the mark back; block
        // 871, never marked, stays unmarked.
        String gone = Host.run("disconnect", "clientmarks 870 64 3");
        assertTrue(gone.contains("[client] MarkPresence holds 0 mark(s); 870, 64, 3 in minecraft:overworld: marked false"),
                gone);
        String back = Host.run("rejoin", "clientmarks 870 64 3");
        assertTrue(back.contains("[host] joined as minecraft:player #"), back);
        assertTrue(back.contains("870, 64, 3 in minecraft:overworld: marked true"), back);
        assertFalse(Host.run("clientmarks 871 64 3").contains("marked true"));
    }
}

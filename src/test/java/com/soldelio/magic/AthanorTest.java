/*
 * Drives an Athanor through typed command lines and checks the menu listing printed back: opening,
 * brewing, refusing, the recipe panel, overflow on shift-taking, and keeping and dropping its
 * grid. open places and uses a fresh Athanor at its own x, fill moves each named stack into a menu
 * slot, and last cuts the output down to the final listing so each assertion sees only the newest
 * state. Every test picks a different x so no two blocks share a spot.
 */
package com.soldelio.magic;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The Athanor's jobs: open, brew, the recipe panel, keep and drop; typed as the player. */
class AthanorTest {

    /** Places and opens an Athanor at (x, 64, 0), then fills it (see {@link #fill}). */
    private static String open(int x, String... grid) {
        // The player stands two blocks west, places the Athanor and uses its top face; menu slot
        // 37 is where each given stack is picked up from.
        return fill(List.of("close", "tp " + (x - 2) + " 64 0", "clear", "gamemode survival",
                "place " + x + " 64 0 jrhmagic:athanor", "useon " + x + " 64 0 up"), 37, grid);
    }

    /** Runs the lines, then puts each "slot=item[*count]" into that menu slot by way of the menu slot hotbar;
     *  returns the last menu shown. */
    static String fill(List<String> start, int hotbar, String... items) {
        List<String> lines = new ArrayList<>(start);
        for (String item : items) {
            // Splitting on '=' or '*' turns "2=minecraft:coal*2" into ["2", "minecraft:coal",
            // "2"]; with no count there are two parts and one item is given.
            String[] s = item.split("[=*]");
            // Picking the stack up from the hotbar slot and putting it down in the target slot
            // leaves the cursor empty again before the next item.
            lines.addAll(List.of("give " + s[1] + " " + (s.length > 2 ? s[2] : "1"), "click " + hotbar, "click " + s[0]));
        }
        // Ending with "menu" makes the output finish with the current listing whatever the clicks
        // printed.
        lines.add("menu");
        return last(Host.run(lines.toArray(String[]::new)));
    }

    /** The last menu shown. */
    static String last(String out) {
        // Earlier listings in the same output are skipped; with no listing at all lastIndexOf
        // gives -1 and substring throws.
        return out.substring(out.lastIndexOf("[menu] jrhmagic:"));
    }

    @Test
    void opensOnUse() {
        String out = open(202);
        assertTrue(out.startsWith("[menu] jrhmagic:athanor #"), out);
        // No slot 0 line means an empty grid shows no product.
        assertFalse(out.contains("[menu] 0:"), out);
        Host.run("close");
    }

    @Test
    void brewsFourAndConsumesTheGridOrShowsNothing() {
        String grid = open(205, "1=minecraft:gunpowder", "2=minecraft:coal", "3=minecraft:flint");
        assertTrue(grid.contains("[menu] 0: 4 Brimstone (jrhmagic:brimstone)"), grid);
        // Clicking 0 then 10 carries the four Brimstone into slot 10, and the grid's inputs are
        // consumed with it.
        String taken = last(Host.run("click 0", "click 10"));
        assertTrue(taken.contains("[menu] 10: 4 Brimstone"), taken);
        assertFalse(taken.contains("[menu] 1:") || taken.contains("[menu] 0:"), taken);
        String none = open(207, "1=minecraft:gunpowder", "2=minecraft:apple");
        // Gunpowder and apple match nothing, so slot 0 stays empty and the apple is still in slot
        // 2.
        assertTrue(none.contains("[menu] 2: 1") && !none.contains("[menu] 0:"), none);
        Host.run("close");
    }

    @Test
    void aSpareSquareRefusesWhileABiggerPileDoesNot() {
        // A fourth, unneeded square in slot 4 blocks the result even though slots 1 to 3 match.
        String spare = open(209, "1=minecraft:gunpowder", "2=minecraft:coal", "3=minecraft:flint", "4=minecraft:gunpowder");
        assertTrue(spare.contains("[menu] 4: 1") && !spare.contains("[menu] 0:"), spare);
        String piles = open(211, "1=minecraft:gunpowder*2", "2=minecraft:coal*2", "3=minecraft:flint*2");
        assertTrue(piles.contains("[menu] 0: 4 Brimstone"), piles);
        String shifted = last(Host.run("click 0 shift"));
        // Piles of two allow two brews, so shift-taking yields 8 and empties slot 1.
        assertTrue(shifted.contains(": 8 Brimstone") && !shifted.contains("[menu] 1:"), shifted);
        Host.run("close");
    }

    @Test
    void shiftTakingMoreThanFitsDropsTheRestAtTheFeet() {
        open(219, "1=minecraft:gunpowder", "2=minecraft:coal", "3=minecraft:flint");
        // 62 Brimstone plus 2240 dirt (35 stacks) fill all 36 inventory slots with room for just 2
        // more Brimstone, so of the 4 taken 2 top up slot 37 to 64 and 2 fall at the player's feet
        // at x 217.
        String out = Host.run("give jrhmagic:brimstone 62", "give minecraft:dirt 2240", "click 0 shift",
                "entities 217 64 0 2", "close");
        assertTrue(out.contains("[menu] 37: 64 Brimstone") && out.contains("item 2 Brimstone"), out);
    }

    @Test
    void panelListsEightOnOnePageAndSelects() {
        String out = open(213);
        assertTrue(out.contains("data [0, 8, 0, 0]") && out.contains("[menu] 63: 4 Theriac"), out);
        Host.run("give minecraft:apple", "give minecraft:sweet_berries", "give minecraft:honeycomb");
        String chosen = last(Host.run("button 9"));
        // Button 9 changes the panel data from [0, 8, 0, 0] to [7, 8, 1, 0] and shows Theriac and
        // the honeycomb from the inventory in the menu.
        assertTrue(chosen.contains("data [7, 8, 1, 0]"), chosen);
        assertTrue(chosen.contains("[menu] 46: 4 Theriac") && chosen.contains("[menu] 49: 1 Honeycomb (minecraft:honeycomb)"), chosen);
        // Moving an item, or pressing button 10, sets the third panel value back to 0.
        assertTrue(last(Host.run("click 37", "click 1")).contains("data [7, 8, 0, 0]"));
        assertTrue(last(Host.run("button 10")).contains("data [7, 8, 0, 0]"));
        Host.run("close");
    }

    @Test
    void gridSurvivesSaveAndLoadAndDropsWhenBroken() {
        open(215, "1=minecraft:apple", "2=minecraft:gunpowder");
        // The grid is emptied after saving, so finding apple and gunpowder again after load proves
        // they came from the save.
        Host.run("close", "save", "useon 215 64 0 up", "click 1 shift", "close", "load");
        String kept = last(Host.run("useon 215 64 0 up", "menu"));
        assertTrue(kept.contains("(minecraft:apple)") && kept.contains("[menu] 2: 1"), kept);
        // Breaking with an iron pickaxe must drop the block itself and each grid item.
        String out = Host.run("close", "clear", "give minecraft:iron_pickaxe", "break 215 64 0", "entities 215 64 0 1");
        assertTrue(out.contains("item 1 Athanor") && out.contains("item 1 Apple")
                && out.contains("item 1 Gunpowder"), out);
    }
}

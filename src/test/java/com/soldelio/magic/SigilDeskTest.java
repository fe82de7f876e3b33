/*
 * Opens a Sigil Desk as a survival player of a set level, fills its slots through the Athanor
 * test's helper, and reads back the menu's printed data array and slot contents. Slots 0 to 8 form
 * the ring, 9 takes the catalyst, 13 shows the result, and from 41 on the player's own slots
 * receive given items. In these asserts the data array's first entry is -1 when nothing matches
 * and the second equals the levels a take removes: 5 to 4 for Witchlight, 16 to 11 for Mark. Later
 * tests check the XP gate, slot rules, binding and upgrading books, the recipe panel, and keeping
 * and dropping contents.
 */
package com.soldelio.magic;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.soldelio.magic.AthanorTest.fill;
import static com.soldelio.magic.AthanorTest.last;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The Sigil Desk's jobs: inscribe, the XP gate, books, the Codex, slot rules, the panel, keep and drop. */
class SigilDeskTest {
    /**
     * Blank scroll, brimstone and quicksilver in ring slots 0 to 2 make the Witchlight recipe.
     */
    private static final String[] WITCHLIGHT = {"0=jrhmagic:blank_scroll", "1=jrhmagic:brimstone", "2=jrhmagic:quicksilver"};

    /** At (x, 64, 0) as a survival player of the given level: places and opens a desk, then fills it
     *  ({@link AthanorTest#fill}). */
    private static String desk(int x, int xp, String... items) {
        // Closing first drops any menu left open; the player stands two blocks west and opens the
        // desk by using its top face, and 41 is the slot the given items are clicked from.
        return fill(List.of("close", "tp " + (x - 2) + " 64 0", "clear", "gamemode survival", "xp " + xp,
                "place " + x + " 64 0 jrhmagic:sigil_desk", "useon " + x + " 64 0 up"), 41, items);
    }

    @Test
    void opensOnUseWithNoRecipe() {
        String out = desk(230, 0);
        // With nothing in the slots the first entry is -1.
        assertTrue(out.startsWith("[menu] jrhmagic:sigil_desk #") && out.contains("data [-1, 0, 0, 0, 47, "), out);
        Host.run("close");
    }

    @Test
    void inscribesWitchlightAtItsCost() {
        String out = desk(233, 5, WITCHLIGHT);
        // The third entry is 1 when the player's level meets the first entry, 3 here against level
        // 5.
        assertTrue(out.contains("data [3, 1, 1,") && out.contains("[menu] 13: 1 Scroll of Witchlight"), out);
        // Taking the result to slot 49 must use up the ring, so slot 0 is empty afterwards.
        String taken = last(Host.run("click 13", "click 49"));
        assertTrue(taken.contains("[menu] 49: 1 Scroll of Witchlight") && !taken.contains("[menu] 0:"), taken);
        String after = Host.run("xp", "inv", "close");
        assertTrue(after.contains("xp level 4") && after.contains("spell=jrhmagic:witchlight"), after);
    }

    @Test
    void belowTheRequirementShowsButCannotBeTaken() {
        String out = desk(236, 2, WITCHLIGHT);
        assertTrue(out.contains("data [3, 1, 0,") && out.contains("[menu] 13: 1 Scroll of Witchlight"), out);
        // Neither a click nor a shift-click below the required level moves the result or uses the
        // inputs.
        String tried = last(Host.run("click 13", "click 13 shift"));
        assertTrue(!tried.contains("carried") && tried.contains("[menu] 13:") && tried.contains("[menu] 0:"), tried);
        assertTrue(Host.run("xp", "close").contains("xp level 2"));
        desk(269, 5, WITCHLIGHT);
        // The level drops to 2 after the result is shown, so the check happens again when the
        // result is taken.
        String lost = Host.run("xp 2", "click 13", "xp", "close");
        assertTrue(!last(lost).contains("carried") && lost.contains("xp level 2"), lost);
    }

    @Test
    void creativePaysNothingAndAWrongRingMakesNothing() {
        desk(239, 5);
        // In creative the three reagents are shifted into the ring by hand and the result is taken
        // without the level changing.
        String free = Host.run("gamemode creative", "give jrhmagic:blank_scroll", "click 41 shift",
                "give jrhmagic:brimstone", "click 41 shift", "give jrhmagic:quicksilver", "click 41 shift", "click 13", "xp");
        assertTrue(last(free).contains("carried 1 Scroll of Witchlight") && free.contains("xp level 5"), free);
        Host.run("close", "gamemode survival");
        // Nitre in place of quicksilver matches no recipe, so no result is shown.
        String wrong = desk(242, 5, "0=jrhmagic:blank_scroll", "1=jrhmagic:brimstone", "2=jrhmagic:nitre");
        assertTrue(wrong.contains("data [-1,") && !wrong.contains("[menu] 13:"), wrong);
        Host.run("close");
    }

    @Test
    void aCatalystSpellNeedsItsCatalyst() {
        // Without obsidian in the catalyst slot this ring shows nothing; with it the result is
        // Mark for 5 of 16 levels.
        String without = desk(245, 16, "0=jrhmagic:blank_scroll", "1=jrhmagic:quintessence*3", "2=jrhmagic:gallowsroot*2",
                "3=jrhmagic:natron");
        assertFalse(without.contains("[menu] 13:"), without);
        String with = last(Host.run("give minecraft:obsidian", "click 41", "click 9"));
        assertTrue(with.contains("data [16, 5, 1,") && with.contains("[menu] 13: 1 Scroll of Mark"), with);
        assertTrue(Host.run("click 13 shift", "xp", "close").contains("xp level 11"));
    }

    @Test
    void slotsTakeOnlyWhatFits() {
        desk(248, 0);
        // Dirt is carried over slots 9, 0 and 1 and put back at 41, then brimstone over 0 and 9;
        // each is refused, so brimstone ends up carried.
        String refused = last(Host.run("give minecraft:dirt", "give jrhmagic:brimstone", "click 41", "click 9", "click 0",
                "click 1", "click 41", "click 42", "click 0", "click 9"));
        assertTrue(refused.contains("carried 1 Brimstone") && refused.contains("[menu] 41: 1 Dirt"), refused);
        assertFalse(refused.contains("[menu] 0:") || refused.contains("[menu] 9:") || refused.contains("[menu] 1:"), refused);
        // Shift-clicks route each item to the slot that takes it: scroll to 0, obsidian to 9,
        // brimstone to 1, and dirt to slot 14 rather than the ring.
        String routed = last(Host.run("click 42", "give jrhmagic:blank_scroll", "give minecraft:obsidian",
                "click 43 shift", "click 44 shift", "click 42 shift", "click 41 shift"));
        assertTrue(routed.contains("[menu] 0: 1 Blank Scroll") && routed.contains("[menu] 9: 1 Obsidian")
                && routed.contains("[menu] 1: 1 Brimstone") && routed.contains("[menu] 14: 1 Dirt"), routed);
        Host.run("close");
    }

    @Test
    void bindsABookThenUpgradesItKeepingChargeAndInscriber() {
        // A book with eight reagents binds a Commonplace Book for 2 levels, 30 to 28.
        String bound = desk(251, 30, "0=minecraft:book", "1=jrhmagic:brimstone", "2=jrhmagic:quicksilver",
                "3=jrhmagic:quintessence", "4=jrhmagic:natron", "5=jrhmagic:nitre", "6=jrhmagic:gallowsroot",
                "7=jrhmagic:henbane", "8=jrhmagic:theriac");
        assertTrue(bound.contains("data [5, 2, 1,") && bound.contains("[menu] 13: 1 Commonplace Book"), bound);
        // The bound book absorbs a scroll from the off hand, showing it works and records the
        // player's name as inscriber.
        String absorbed = Host.run("click 13", "click 49", "close", "/jrhmagic give witchlight 1", "slot 0", "offhand swap",
                "slot 8", "sneak on", "use", "sneak off", "xp", "inv");
        assertTrue(absorbed.contains("Witchlight absorbed (1/20)") && absorbed.contains("xp level 28"), absorbed);
        assertTrue(absorbed.contains("tier=commonplace, inscriber=Dev, charges={jrhmagic:witchlight=1}"), absorbed);
        // The book is picked up from slot 49 and put in slot 0, and the upgrade reagents and
        // obsidian catalyst fill the rest.
        fill(List.of("useon 251 64 0 up", "click 49", "click 0"), 41, "1=jrhmagic:quintessence*3", "2=jrhmagic:brimstone*2",
                "3=jrhmagic:natron*2", "9=minecraft:obsidian");
        String up = Host.run("click 13", "click 49", "xp", "inv", "close", "slot 0");
        assertTrue(up.contains("xp level 25"), up);
        // The upgrade costs 3 levels, 28 to 25, and the Vade Mecum keeps the charge and inscriber.
        assertTrue(up.contains("Vade Mecum {jrhmagic:book=Optional[BookMark[tier=vade_mecum, inscriber=Dev, charges={jrhmagic:witchlight=1}"), up);
    }

    @Test
    void shiftTakingABookBindsItAsAClickDoes() {
        desk(263, 30, "0=minecraft:book", "1=jrhmagic:brimstone", "2=jrhmagic:quicksilver", "3=jrhmagic:quintessence",
                "4=jrhmagic:natron", "5=jrhmagic:nitre", "6=jrhmagic:gallowsroot", "7=jrhmagic:henbane", "8=jrhmagic:theriac");
        // The shift-taken book lands in slot 8, and its tooltip shows the inscriber too.
        String out = Host.run("click 13 shift", "close", "inv", "tooltip 8");
        assertTrue(out.contains("tier=commonplace, inscriber=Dev,") && out.contains("[tooltip] Inscribed by Dev"), out);
    }

    @Test
    void aStackMergedOntoTheRingIsMatchedAgain() {
        desk(266, 5, WITCHLIGHT);
        // A second brimstone shifted onto ring slot 1 makes a stack of two, and the ring is
        // matched again to Firebolt.
        String out = Host.run("give jrhmagic:brimstone", "click 41 shift", "click 13", "close");
        assertTrue(out.contains("[menu] 13: 1 Scroll of Firebolt") && out.contains("carried 1 Scroll of Firebolt"), out);
    }

    @Test
    void scribesAnArcaneCodexFromABook() {
        // A book and one quintessence make the Codex at no level cost.
        String out = desk(254, 0, "0=minecraft:book", "1=jrhmagic:quintessence");
        assertTrue(out.contains("data [0, 0, 1,") && out.contains("[menu] 13: 1 The Arcane Codex"), out);
        assertTrue(last(Host.run("click 13 shift")).contains("[menu] 49: 1 The Arcane Codex"));
        Host.run("close");
    }

    @Test
    void panelPagesWrapAndSelectsShowTheRecipe() {
        desk(257, 0);
        // After buttons 0 and 13 the last data entry reads 3, and button 1 makes it 0.
        assertTrue(last(Host.run("button 0", "button 13")).contains("data [-1, 0, 0, 0, 47, 3, 1, 0, 3]"));
        assertTrue(last(Host.run("button 1")).contains("data [-1, 0, 0, 0, 47, 3, 1, 0, 0]"));
        String chosen = last(Host.run("give jrhmagic:blank_scroll", "give jrhmagic:brimstone", "give jrhmagic:quicksilver",
                "button 6"));
        // With the three reagents carried, button 6 sets the fourth entry to 4 and the eighth to
        // 1, and slots 50 to 53 preview the recipe's result and inputs.
        assertTrue(chosen.contains("data [-1, 0, 0, 4, 47, 3, 1, 1, 0]"), chosen);
        assertTrue(chosen.contains("[menu] 50: 1 Scroll of Witchlight") && chosen.contains("[menu] 51: 1 Blank Scroll")
                && chosen.contains("[menu] 52: 1 Brimstone") && chosen.contains("[menu] 53: 1 Quicksilver"), chosen);
        Host.run("close");
    }

    @Test
    void contentsSurviveSaveAndLoadAndDropWhenBroken() {
        desk(260, 0, "0=jrhmagic:blank_scroll", "9=minecraft:obsidian");
        // The save is taken with the blank scroll still in slot 0; it is shifted out afterwards,
        // so the load must bring it back.
        Host.run("close", "save", "useon 260 64 0 up", "click 0 shift", "close", "load");
        String kept = last(Host.run("useon 260 64 0 up", "menu"));
        assertTrue(kept.contains("[menu] 0: 1 Blank Scroll") && kept.contains("[menu] 9: 1"), kept);
        // Breaking the desk drops the desk itself and each stack it held.
        String out = Host.run("close", "clear", "break 260 64 0", "entities 260 64 0 1");
        assertTrue(out.contains("item 1 Sigil Desk") && out.contains("item 1 Blank Scroll")
                && out.contains("item 1 Obsidian"), out);
    }
}

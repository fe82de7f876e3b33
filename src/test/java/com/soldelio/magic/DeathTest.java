/*
 * Stages deaths at separate spots, set up through CasterSpellsTest.start, and checks where the
 * player comes back and what stays in the inventory. It also checks which dropped items outlast
 * the despawn age. The keep-inventory test restores its gamerule in a finally block because all
 * tests share the world.
 */
package com.soldelio.magic;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** What outlasts death: Soul Tether, kept-on-death items, items that never despawn. */
class DeathTest {

    @Test
    void soulTetherRaisesThePlayerAtItsBlockOnce() {
        // The tether is cast at 560,40. After teleporting away and dying, the player is brought
        // back one block above it at half health, without a respawn, and keeps the stone and book.
        String out = CasterSpellsTest.start(560, 40, "/jrhmagic give soul_tether 1", "give minecraft:stone 3",
                "give jrhmagic:commonplace_book 1", "use", "tp 580 64 20", "kill", "inv");
        assertTrue(out.contains("Your soul is tethered to this place for 30 minutes."), out);
        assertTrue(out.contains("The tether draws you back. It is spent."), out);
        assertTrue(out.contains("at 560.50 65.00 40.50 in minecraft:overworld health 10.0/20.0"), out);
        assertFalse(out.contains("respawned"), out);
        assertTrue(out.contains("3 Stone") && out.contains("1 Commonplace Book"), out);
        // The tether is spent, so a second death goes through a normal respawn at 0.50 64.00 0.50.
        String again = Host.run("clear", "kill", "respawn");
        assertTrue(again.contains("respawned at 0.50 64.00 0.50"), again);
    }

    @Test
    void newTetherReplacesTheOldAndALapsedOneIsToldAndSavesNoOne() {
        String out = CasterSpellsTest.start(565, 50, "/jrhmagic give soul_tether 2", "use", "tick 70", "use");
        assertTrue(out.contains("The older tether lets go. You are anchored here now."), out);
        // Thirty minutes is 36000 ticks at 20 per second, so 36020 ticks take the tether past its
        // end.
        String lapsed = Host.run("tick 36020", "clear", "kill", "respawn");
        assertTrue(lapsed.contains("Your soul tether has faded. You are anchored nowhere."), lapsed);
        assertTrue(lapsed.contains("respawned at 0.50 64.00 0.50"), lapsed);
    }

    @Test
    void deathKeepsTheBookAndDropsTheRest() {
        CasterSpellsTest.start(570, 60, "give minecraft:stone 3", "give jrhmagic:commonplace_book 1", "kill", "respawn");
        String out = Host.run("inv", "entities 570 64 60 3");
        // Only the book stays, in slot 0, and the three stone lie as an item within three blocks.
        assertTrue(out.contains("[inv] 0: 1 Commonplace Book") && !out.contains("[inv] 1:"), out);
        assertTrue(out.contains("item 3 Stone") && !out.contains("item 1 Commonplace Book"), out);
    }

    @Test
    void aTotemSavesThePlayerAndLeavesTheBookWhereItWas() {
        String out = CasterSpellsTest.start(580, 60, "give jrhmagic:commonplace_book 1",
                "offhand minecraft:totem_of_undying 1", "hurt 40");
        String inv = Host.run("inv");
        assertTrue(out.contains("health 1.0/20.0") && inv.contains("[inv] 0: 1 Commonplace Book"), out + inv);
    }

    @Test
    void keepInventoryLiftsNothing() {
        try {
            CasterSpellsTest.start(575, 60, "gamerule keep_inventory true", "give minecraft:stone 3",
                    "offhand jrhmagic:commonplace_book 1", "kill", "respawn");
            String out = Host.run("inv", "entities 575 64 60 3");
            // The offhand is slot 40, and with the gamerule on nothing is dropped.
            assertTrue(out.contains("[inv] 0: 3 Stone") && out.contains("[inv] 40: 1 Commonplace Book"), out);
            assertFalse(out.contains("minecraft:item"), out);
        } finally {
            // The rule is turned back off even when an assertion fails, because later tests die
            // under the default rule.
            Host.run("gamerule keep_inventory false");
        }
    }

    @Test
    void aDroppedBookNeverDespawnsWhileStoneDoes() {
        CasterSpellsTest.start(585, 70, "give jrhmagic:commonplace_book 1", "give minecraft:stone 1", "drop 0", "drop 1",
                "tp 585 64 80", "tick 5999");
        String before = Host.run("entities 585 64 70 3");
        assertTrue(before.contains("item 1 Stone") && before.contains("item 1 Commonplace Book"), before);
        String after = Host.run("tick 1", "entities 585 64 70 3");
        assertTrue(after.contains("item 1 Commonplace Book") && !after.contains("item 1 Stone"), after);
    }
}

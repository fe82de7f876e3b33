/*
 * Handles the Commonplace Book, the Grimoire, the Arcane Codex and the Novice's Primer through the
 * scripted host as a player would. A helper clears the inventory, gives a fresh book, and has it
 * absorb scrolls moved to the off hand; the tests then check absorb limits, selecting with
 * sneak-use, casting from a charge, channelling broken by damage, tooltips, the attribute bonuses
 * of the best carried book, and the written pages of the Codex and Primer.
 */
package com.soldelio.magic;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Spellbooks, the Arcane Codex and the Novice's Primer, handled as the player does. */
class SpellbookTest {

    /** A fresh Commonplace Book in slot 0, and each named scroll absorbed into it from the off hand. */
    private static String bookWith(String... spells) {
        // Sneaking while using the book with a scroll in the off hand absorbs the scroll.
        List<String> lines = new ArrayList<>(List.of("tp 810 64 0 0 0", "clear", "gamemode survival", "sneak on",
                "give jrhmagic:commonplace_book", "slot 0"));
        // Each scroll is given into slot 1 and moved to the off hand before the use.
        for (String spell : spells) lines.addAll(List.of("/jrhmagic give " + spell + " 1", "offhand slot 1", "use"));
        return Host.run(lines.toArray(String[]::new));
    }

    @Test
    void absorbsAScrollFromTheOffHand() {
        String out = bookWith("witchlight");
        assertTrue(out.contains("[action bar] Witchlight absorbed (1/20)."), out);
        String inv = Host.run("inv");
        assertTrue(inv.contains("charges={jrhmagic:witchlight=1}"), inv);
        // Slot 40 is the off hand, so an empty slot 40 shows the scroll was taken in.
        assertFalse(inv.contains("[inv] 40:"), inv);
    }

    @Test
    void absorbRefusesTooHighACircleAndAFullBook() {
        String high = bookWith("updraft");
        // Updraft is refused and stays in the off hand.
        assertTrue(high.contains("[action bar] The Commonplace Book holds only circles 1-2. Updraft is circle 3."), high);
        assertTrue(Host.run("inv").contains("[inv] 40: 1 Scroll of Updraft"));
        // Twenty-one scrolls go into the book already holding none: twenty are absorbed and the
        // twenty-first is refused and stays in the off hand.
        List<String> lines = new ArrayList<>(List.of("/jrhmagic give witchlight 21", "offhand slot 1"));
        for (int i = 0; i < 21; i++) lines.add("use");
        String full = Host.run(lines.toArray(String[]::new));
        assertTrue(full.contains("Witchlight absorbed (20/20)."), full);
        assertTrue(full.contains("[action bar] The Commonplace Book is full (20/20)."), full);
        assertTrue(Host.run("inv").contains("[inv] 40: 1 Scroll of Witchlight"));
    }

    @Test
    void sneakUseWithAnEmptyOffHandCyclesTheSelection() {
        String empty = bookWith();
        assertTrue(Host.run("use").contains("This book holds no charges. Feed it a spell scroll first."), empty);
        // A fresh book with Rime and then Witchlight; three sneak-uses select Witchlight, Rime,
        // then Witchlight again.
        bookWith("rime", "witchlight");
        String out = Host.run("use", "use", "use");
        assertTrue(out.contains("Selected: Witchlight   |   > Witchlight x1    Rime x1\n"
                + "[host] use Commonplace Book: SUCCESS\n[chat] Selected: Rime   |     Witchlight x1  > Rime x1\n"
                + "[host] use Commonplace Book: SUCCESS\n[chat] Selected: Witchlight"), out);
    }

    @Test
    void castFromTheBookLightsTheFaceAndSpendsACharge() {
        bookWith("witchlight", "witchlight");
        // Without a choice made, a plain use casts nothing.
        String none = Host.run("sneak off", "tick 30", "use");
        assertTrue(none.contains("[action bar] No spell is chosen. Sneak and use the book to choose one."), none);
        // Sneak-use chooses Witchlight, and the cast lights the face of the new stone and leaves
        // one of two charges.
        String out = Host.run("sneak on", "use", "sneak off", "place 810 64 3 minecraft:stone",
                "face 810.5 64.5 3", "use", "block 810 64 2", "tooltip 0");
        assertTrue(out.contains("[host] 810, 64, 2 = Block{minecraft:light}"), out);
        assertTrue(out.contains("[tooltip] Charges: 1/20"), out);
        String last = Host.run("place 812 64 3 minecraft:stone", "face 812.5 64.5 3", "tick 30", "use");
        // Spending the last charge also clears the choice.
        assertTrue(last.contains("That was the last Witchlight. No spell is chosen now."), last);
    }

    @Test
    void damageBreaksAChannelledCastButKeepsTheCharge() {
        bookWith("rime");
        // The first use selects Rime; poison during the cast breaks it, and the tooltip still
        // lists one Rime charge.
        String out = Host.run("use", "sneak off", "tick 30", "effect player minecraft:poison 1 0", "use", "tooltip 0");
        assertTrue(out.contains("Your concentration breaks. The Rime is lost, but the charge is not."), out);
        assertTrue(out.contains("[tooltip]   Rime x1"), out);
    }

    @Test
    void tooltipNamesTierCirclesChargesAndBonuses() {
        bookWith("rime");
        String out = Host.run("give jrhmagic:grimoire", "tooltip 0", "tooltip 1");
        assertTrue(out.contains("[tooltip] Commonplace Book\n[tooltip] Holds circles 1-2\n[tooltip] Charges: 1/20\n"
                + "[tooltip]   Rime x1\n[tooltip] Carried: +1 armour, +5% mining\n"), out);
        assertTrue(out.contains("[tooltip] Carried: +4 armour, +20% mining, +1.5 attack"), out);
    }

    @Test
    void theBestCarriedBookGivesItsBonusesUntilItGoes() {
        bookWith();
        String one = Host.run("tick 1", "entities 810 64 0 1");
        // The Commonplace Book's +1 armour and +5% mining show as armor 1.0 and a break speed of
        // 1.05.
        assertTrue(one.contains(" armor 1.0 block_break_speed 1.05"), one);
        String best = Host.run("give jrhmagic:grimoire", "tick 1", "entities 810 64 0 1");
        // With the Grimoire also carried, only its bonus applies: armor 4.0 rather than 5.0,
        // attack 2.5 and break speed 1.2.
        assertTrue(best.contains(" armor 4.0 attack_damage 2.5 block_break_speed 1.2"), best);
        String gone = Host.run("drop 1", "drop 0", "tick 1", "entities 810 64 0 1");
        assertTrue(gone.contains("[entity] minecraft:player"), gone);
        // Dropping both books removes every bonus within one tick.
        assertFalse(gone.contains("armor") || gone.contains("block_break_speed"), gone);
    }

    @Test
    void aBareCodexIsWrittenOnTheNextTick() {
        String bare = Host.run("clear", "give jrhmagic:arcane_codex", "book 0");
        // A freshly given Codex has no written-book content until a tick passes.
        assertTrue(bare.contains("[host] not a written book"), bare);
        String out = Host.run("tick 1", "book 0");
        assertTrue(out.contains("[book] \"The Arcane Codex\" by Quillmere, "), out);
        assertTrue(out.contains("[page 1] The Arcane Codex") && out.contains("Commonplace Book"), out);
    }

    @Test
    void thePrimerReadsAsItsPages() {
        String out = Host.run("clear", "give jrhmagic:novices_primer", "book 0");
        // The title runs over two lines, so page 1 appears twice; page 84 must be the last.
        assertTrue(out.contains("[book] \"The Novice's Primer\" by QVM, 84 pages\n[page 1] The Novice's\n[page 1] Primer\n")
                && out.contains("[page 84] ") && !out.contains("[page 85]"), out);
    }
}

/*
 * Plays scroll casting as the player through the scripted host: each test resets the player beside
 * a stone block with a helper, types its own lines, and checks chat, inventory and block output.
 * Between them the tests cover spending the scroll, fizzles, interruption by damage, death
 * mid-cast, the recovery wait that refuses a new cast, and the item's name and tooltip. Each test
 * uses its own x so placed blocks from one test do not land in front of another.
 */
package com.soldelio.magic;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Casting from a spell scroll: channel, complete, fizzle, interruption and recovery, typed as the player. */
class ScrollCastingTest {

    /** Player at (x, 64, 0) in survival with an empty inventory, recovered, facing a stone block at (x, 64, 3). */
    private static String start(int x, String... lines) {
        // Ninety ticks let recovery left from an earlier test run out; the stone placed at z 3
        // gives block spells the face at z 2.
        Host.run("tp " + x + " 64 0 0 0", "clear", "gamemode survival", "sneak off", "tick 90",
                "place " + x + " 64 3 minecraft:stone", "face " + x + ".5 64.5 3");
        return Host.run(lines);
    }

    private static void has(String out, String... parts) {
        // The failure message names the missing part and shows the full output.
        for (String part : parts) assertTrue(out.contains(part), part + " in\n" + out);
    }

    @Test
    void castSpendsOneScrollButNotInCreative() {
        // Two scrolls are given and one cast leaves one.
        has(start(100, "/jrhmagic give witchlight 2", "slot 0", "use", "inv"), "[inv] 0: 1 Scroll of Witchlight");
        has(start(102, "/jrhmagic give witchlight 1", "slot 0", "gamemode creative", "use", "inv"),
                "[inv] 0: 1 Scroll of Witchlight");
    }

    @Test
    void fizzleSaysWhyKeepsTheScrollAndStartsNoRecovery() {
        // Facing up into open air gives Tinder nothing to light; the second use must not be
        // refused, which shows the fizzle started no recovery.
        String out = start(130, "/jrhmagic give tinder 1", "slot 0", "face 130 100 0", "use", "use", "inv");
        has(out, "[chat] Nothing there will take a flame.", "[inv] 0: 1 Scroll of Tinder");
        assertFalse(out.contains("Still settling"), out);
    }

    @Test
    void damageWhileChannellingInterruptsAndKeepsTheScroll() {
        // The hold starts a channel, and damage five ticks in must end it without spending the
        // scroll.
        String out = start(140, "/jrhmagic give firebolt 1", "slot 0", "use hold", "tick 5", "hurt 1", "tick 10", "inv");
        has(out, "[chat] Your casting of Firebolt was interrupted.", "[inv] 0: 1 Scroll of Firebolt");
        // The scroll can still be used afterwards, so the interruption left it usable.
        has(Host.run("use 5", "inv"), "released after 5 ticks", "[inv] 0: 1 Scroll of Firebolt");
    }

    @Test
    void undyingIsNotInterruptedByDamage() {
        String out = start(145, "/jrhmagic give undying 1", "slot 0", "use hold", "tick 5", "hurt 1", "tick 10", "inv");
        // No inventory line means slot 0 is empty, so the Undying cast completed and spent its
        // scroll despite the damage.
        assertFalse(out.contains("interrupted") || out.contains("[inv]"), out);
        // Runs the world on 110 more ticks before the next test.
        Host.run("tick 110");
    }

    @Test
    void inertScrollAnswersNothingAndStartsNothing() {
        // A plain spell scroll item carries no spell, so use fails with the chat line and never
        // reaches a cast.
        String out = start(150, "give jrhmagic:spell_scroll 1", "slot 0", "use");
        has(out, "[chat] Nothing on this scroll answers.", "use Spell Scroll (Uninscribed): FAIL");
        assertFalse(out.contains("used for"), out);
    }

    @Test
    void dyingCasterCastsNothing() {
        try {
            // Keep-inventory holds the scroll through death so the test can count it; the caster
            // dies mid-channel, and the light must never appear.
            has(start(155, "gamerule keep_inventory true", "/jrhmagic give witchlight 1", "slot 0", "use hold", "kill",
                    "tick 20", "block 155 64 2", "inv"),
                    "155, 64, 2 = Block{minecraft:air}", "[inv] 0: 1 Scroll of Witchlight");
        } finally {
            // In a finally block so the player respawns and the rule is reset even when the assert
            // fails.
            Host.run("respawn", "gamerule keep_inventory false");
        }
    }

    @Test
    void castInsideRecoveryIsRefusedWithTheWaitAndSpendsNothing() {
        Host.run("place 112 64 3 minecraft:stone");
        // The first use lights the face at x 110; the use aimed at x 112 comes inside recovery,
        // and the later ones after the wait.
        String out = start(110, "/jrhmagic give witchlight 3", "slot 0", "use", "face 112.5 64.5 3", "use", "inv",
                "tick 27", "use", "use", "block 112 64 2", "inv");
        // A refused cast spends nothing, so two scrolls remain; once the wait is over the light
        // lands at x 112 and only one is left.
        has(out, "[chat] Still settling: 1.5 seconds to go.", "[inv] 0: 2 Scroll of Witchlight",
                "[chat] Still settling: Less than a second to go.", "112, 64, 2 = Block{minecraft:light}",
                "[inv] 0: 1 Scroll of Witchlight");
    }

    @Test
    void longCastRecoversForItsCastTicksNotTheFloor() {
        Host.run("place 122 64 3 minecraft:stone");
        // Mark is channelled for 40 ticks from slot 0; the witchlight from slot 1 is tried after
        // 29 ticks and then after 9 more, and must be refused before it lands.
        String out = start(120, "/jrhmagic give mark 1", "/jrhmagic give witchlight 1", "slot 0", "use",
                "slot 1", "face 122.5 64.5 3", "tick 29", "use", "tick 9", "use", "block 122 64 2");
        has(out, "used for 40 ticks", "Still settling: Less than a second to go.", "122, 64, 2 = Block{minecraft:light}");
    }

    @Test
    void bookCastInsideRecoveryIsRefusedWithTheWaitAndKeepsTheCharge() {
        Host.run("place 162 64 3 minecraft:stone");
        // The two scrolls go to the off hand and sneak-use absorbs both into the book; with the
        // off hand emptied, sneak-use picks Witchlight, the plain use casts at x 160, and the cast
        // at x 162 falls inside recovery.
        String out = start(160, "/jrhmagic give witchlight 2", "give jrhmagic:commonplace_book 1", "slot 0",
                "offhand swap", "slot 1", "sneak on", "use", "use", "offhand clear", "use", "sneak off", "use",
                "face 162.5 64.5 3", "use", "inv");
        // Two charges less the one cast leave one, so the refused cast took none.
        has(out, "[chat] Still settling: 1.5 seconds to go.", "charges={jrhmagic:witchlight=1}");
    }

    @Test
    void scrollNameAndTooltip() {
        // Tooltip slots 0, 1 and 2 hold the Firebolt scroll, the Aegis scroll and the uninscribed
        // scroll, in the order they were given.
        has(start(170, "/jrhmagic give firebolt 1", "/jrhmagic give aegis 1", "give jrhmagic:spell_scroll 1",
                        "tooltip 0", "tooltip 1", "tooltip 2"),
                "[tooltip] Scroll of Firebolt", "[tooltip] Circle 2", "[tooltip] Looses a bolt of fire",
                "[tooltip] Inscribed with: 2 Brimstone, 1", "[tooltip] 0.5s cast, interruptible",
                "[tooltip] Catalyst slots: 1", "[tooltip] Spell Scroll (Uninscribed)",
                "[tooltip] This scroll bears no spell it recognises.");
    }
}

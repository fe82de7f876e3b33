/*
 * Types /jrhmagic subcommands and tab-completion requests through Host, then checks the text they
 * answer with, the items they give and the damage log they write. The suggestion test feeds every
 * suggested spell name back into give, so the suggested names and the giveable spells must match
 * one for one.
 */
package com.soldelio.magic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The /jrhmagic command's jobs, typed as the player. */
class CommandTest {

    @Test
    void spellsListsFortyWithTheirNumbers() {
        String out = Host.run("/jrhmagic spells");
        assertTrue(out.contains("40 spell(s) registered"), out);
        // Counts one match per listed spell. The circle part takes a single digit, so a circle of
        // 10 or more would not be counted.
        assertEquals(40, Pattern.compile("circle=\\d xpReq=\\d+ xpCost=\\d+ castTicks=\\d+").matcher(out).results().count());
        assertTrue(out.contains("witchlight \"Witchlight\" circle=1 xpReq=3 xpCost=1 castTicks=1"), out);
    }

    @Test
    void giveScrollsAndItsRefusals() {
        String out = Host.run("/jrhmagic give rime 3", "inv");
        assertTrue(out.contains("3 Scroll of Rime"), out);
        assertTrue(Host.run("/jrhmagic give nosuch").contains("no such spell: jrhmagic:nosuch. Known: witchlight"));
        // 65 is refused by the argument's upper bound of 64 before anything is given, so the
        // inventory still holds only the earlier 3 scrolls.
        String tooMany = Host.run("/jrhmagic give rime 65", "inv");
        assertTrue(tooMany.contains("Integer must not be more than 64, found 65"), tooMany);
        assertTrue(tooMany.contains("3 Scroll of Rime"), tooMany);
    }

    @Test
    void suggestedSpellNamesCanBeGiven() {
        String out = Host.run("suggest /jrhmagic give ");
        // 11 is the length of "[suggest] [", so the substring is the bracketed list, which is then
        // split on ", ".
        List<String> names = List.of(out.substring(out.indexOf("[suggest] [") + 11, out.lastIndexOf(']')).split(", "));
        assertEquals(40, names.size(), out);
        for (String name : names) {
            // Clearing first leaves the freshly given scroll as the only inventory entry to check.
            String given = Host.run("clear", "/jrhmagic give " + name, "inv");
            assertTrue(given.contains("spell=jrhmagic:" + name + ","), given);
        }
    }

    @Test
    void damageProbePrintsAndLogsUntilSwitchedOff() throws Exception {
        Path log = Path.of("jrhmagic-damage.log");
        // The log lives in the working directory, and deleting it first makes the line count start
        // at zero.
        Files.deleteIfExists(log);
        String on = Host.run("/jrhmagic damage on", "hurt 1");
        assertTrue(on.contains("[jrhmagic damage] target=minecraft:player source=minecraft:generic"), on);
        List<String> logged = Files.readAllLines(log);
        assertEquals(1, logged.size());
        String off = Host.run("/jrhmagic damage off", "hurt 1");
        assertTrue(off.contains("damage probe OFF"), off);
        assertTrue(!off.contains("[jrhmagic damage]"), off);
        // Once switched off, the hurt neither prints nor appends, so the log still holds its
        // single line.
        assertEquals(1, Files.readAllLines(log).size());
    }

    @Test
    void ledgerCommandsAnswerWithTheirHeaders() {
        String out = Host.run("/jrhmagic placements", "/jrhmagic ledger", "/jrhmagic marks", "/jrhmagic expire");
        assertTrue(out.contains("[jrhmagic] placements: "), out);
        assertTrue(out.contains("[jrhmagic] ledger: "), out);
        assertTrue(out.contains("[jrhmagic] marks: "), out);
        assertTrue(out.contains("[jrhmagic] expire: restored "), out);
    }

    @Test
    void creativeTabListsScrollsFirstByCircle() {
        String out = Host.run("tab jrhmagic:main");
        List<String> items = out.lines().filter(l -> l.startsWith("[tab] ")).map(l -> l.substring(6)).toList();
        // Indexes 0 to 39 are the forty scrolls, Delve first and Waygate last; the 19 entries
        // after them start with the Athanor, 59 in all.
        assertEquals("Scroll of Delve", items.get(0));
        assertEquals("Scroll of Waygate", items.get(39));
        assertTrue(items.get(40).startsWith("Athanor") || items.get(40).contains("athanor"), items.get(40));
        assertEquals(59, items.size());
    }
}

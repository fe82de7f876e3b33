package com.soldelio.magic;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Reagents and the blank scroll, given and read as the player reads them. */
class ItemTooltipTest {

    @Test
    void reagentNamesItsDomainAndBlankScrollGivesItsHint() {
        // "clear" first puts the brimstone in slot 0 and the scroll in slot 1, which the tooltip
        // indexes rely on.
        String out = Host.run("clear", "give jrhmagic:brimstone 2", "give jrhmagic:blank_scroll", "tooltip 0", "tooltip 1");
        assertTrue(out.contains("[inv] 0: 2 Brimstone"), out);
        assertTrue(out.contains("[tooltip] Domain: Fire"), out);
        assertTrue(out.contains("[tooltip] Lay it in the centre of a Sigil Desk to inscribe it."), out);
    }
}

/*
 * Drives the scripted game host with command lines and checks both the text it prints and the
 * blocks it leaves, covering how timed workings expire, how positions in unloaded chunks are held
 * back until their chunk loads, how rows survive a save and load, and how the ledger, placements
 * and expire commands report them. The host's world carries over between tests, so each test works
 * at its own coordinates far from the others. The last test skips the host's commands and calls
 * the placement codec directly on hand-written JSON.
 */
package com.soldelio.magic;

import static com.soldelio.magic.BlockSpellsTest.block;
import static com.soldelio.magic.BlockSpellsTest.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.soldelio.magic.placement.PlacementData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The placement ledger's own jobs: expiry, unloaded chunks, save and load, and its three commands. */
class PlacementLedgerTest {

    @Test
    void witchlightExpiresOnTimeAndLedgerListsOnlyWitchlights() {
        // Facing the top of a block at y 63 puts the light at y 64; the span cast a few blocks
        // away gives the ledger command a non-witchlight row it must leave out.
        String out = play("tp 305.5 64 1700.5 0 0", "face 305.5 63 1703.5", "cast witchlight",
                "tp 310.5 64 1700.5 0 0", "cast span", "/jrhmagic ledger");
        // The (?s) flag lets .* cross the newlines between output lines.
        assertTrue(out.matches("(?s).*ledger: \\d+ witchlight\\(s\\) in minecraft:overworld.*"), out);
        // The captured remaining count sets the exact tick at which the light should go, so the
        // test does not depend on the spell's lifetime.
        Matcher m = Pattern.compile("  305, 64, 1702 expiresAt=\\d+ remaining=(\\d+) ticks").matcher(out);
        assertTrue(m.find(), out);
        assertFalse(out.contains("310, 64, 1700"), out);
        // For remaining=N this ticks N-1 times, leaving the light one tick short of expiry; the
        // single tick after it must remove it.
        Host.run("tick " + (Integer.parseInt(m.group(1)) - 1));
        assertTrue(block("305 64 1702").contains("minecraft:light"));
        Host.run("tick 1");
        assertTrue(block("305 64 1702").contains("air"));
        assertFalse(Host.run("/jrhmagic ledger").contains("305, 64, 1702"));
    }

    @Test
    void sweepSkipsUnloadedChunksUntilTheyLoad() {
        // The span runs out from z 1800; with the chunk around z 1830 unloaded, 1800 ticks later
        // only the loaded part of it can be restored.
        play("tp 320.5 64 1800.5 0 0", "cast span", "chunk 320 64 1830 off", "tick 1800");
        assertTrue(block("320 64 1801").contains("air") && block("320 64 1830").contains("jrhmagic:span"));
        String out = Host.run("/jrhmagic placements", "/jrhmagic expire");
        assertTrue(out.contains("span origin=320, 64, 1800 blocks=9"), out);
        // Nine of the span's positions sit in the unloaded chunk: the row keeps them as blocks=9,
        // and expire skips all nine and leaves that one row.
        assertTrue(out.contains("skippedUnloaded=9) (1 left, at least one position in an unloaded chunk"), out);
        // Once the chunk is back, one tick is enough for the sweep to restore the last positions
        // and drop the row.
        out = Host.run("chunk 320 64 1830 on", "tick 1", "/jrhmagic placements");
        assertTrue(block("320 64 1830").contains("air"));
        assertFalse(out.contains("origin=320, 64, 1800"), out);
    }

    @Test
    void placementsShowsAnOverdueWorkingAsDueNotPermanent() {
        // The caster moves 200 blocks off and the light's chunk is unloaded, so after 6001 ticks
        // the row is overdue but cannot be swept; the chunk is turned back on so later tests find
        // it loaded.
        String out = play("tp 375.5 64 2100.5 0 0", "face 375.5 63 2103.5", "cast witchlight", "tp 375.5 64 2300.5",
                "chunk 375 64 2102 off", "tick 6001", "/jrhmagic placements", "chunk 375 64 2102 on");
        // An overdue row keeps a negative remaining count rather than being shown as having no
        // expiry.
        assertTrue(out.contains("witchlight origin=375, 64, 2102 blocks=1") && out.contains("remaining=-1 ticks (-0.1s)"), out);
    }

    @Test
    void ledgerSurvivesSaveAndLoad() {
        String before = play("tp 345.5 64 1900.5 0 0", "face 345.5 63 1904.5", "cast ward_sigil",
                "tp 350.5 64 1900.5 0 0", "cast span", "/jrhmagic placements");
        // Save and load run without ticks in between, so each row read back can be compared to the
        // earlier output as a whole line.
        String after = Host.run("save", "load", "/jrhmagic placements", "natural minecraft:zombie 347 64 1904");
        for (String row : new String[] {"ward_sigil origin=345, 64, 1902 blocks=1", "span origin=350, 64, 1900 blocks=32"}) {
            // The whole printed row, timing fields included, must come back unchanged, so expiry
            // times survive the load.
            String line = before.lines().filter(l -> l.contains(row)).findFirst().orElseThrow();
            assertTrue(after.contains(line), after);
        }
        // The natural spawn beside the sigil is still blocked after the load, so the restored row
        // keeps working and is not only listed.
        assertTrue(after.contains("[host] no spawn"), after);
        Host.run("tick 1800");
        // After 1800 more ticks the span is gone but the sigil still stands, so both lived on with
        // their own lifetimes after the load.
        assertTrue(block("350 64 1901").contains("air") && block("345 64 1902").contains("jrhmagic:ward_sigil"));
    }

    @Test
    void expireRestoresTimedWorkingsInLoadedChunks() {
        String out = play("tp 360.5 64 2000.5 0 0", "face 360.5 63 2003.5", "cast witchlight",
                "tp 365.5 64 2000.5 0 0", "cast span", "/jrhmagic expire", "/jrhmagic placements");
        // The span's 32 blocks plus the one light make 33; the pattern accepts 33 to 39, 40 to 99
        // or three or more digits, since timed workings from other tests in loaded chunks are
        // restored too.
        assertTrue(out.matches("(?s).*expire: restored (3[3-9]|[4-9]\\d|\\d{3,}) block\\(s\\).*"), out);
        assertTrue(block("360 64 2002").contains("air") && block("365 64 2032").contains("air"));
        // Expire must remove the rows for both restored workings, not only their blocks.
        assertFalse(out.contains("origin=365, 64, 2000") || out.contains("origin=360, 64, 2002"), out);
    }

    @Test
    void unstampedLedgerIsMigratedAndUnreadableRowsKept() {
        // Called with no lines only for the host's start-up, before the codec decodes block
        // states.
        Host.run();
        String state = "{\"Name\": \"minecraft:light\", \"Properties\": {\"level\": \"15\"}}";
        // The input has no format field; its first row is complete and its second has an origin
        // that is not a position.
        JsonElement in = JsonParser.parseString("{\"placements\": [{\"type\": \"witchlight\", \"origin\": [1, 2, 3],"
                + " \"owned\": [{\"pos\": [1, 2, 3], \"restore\": {\"Name\": \"minecraft:air\"}}], \"expires_at\": 50,"
                + " \"caster\": \"Old\", \"dispellable\": true, \"expected\": " + state + "},"
                + " {\"type\": \"witchlight\", \"origin\": \"nowhere\"}]}");
        PlacementData data = PlacementData.CODEC.parse(JsonOps.INSTANCE, in).getOrThrow();
        // The load report is compared as a whole record rather than field by field.
        assertEquals(new PlacementData.LoadReport(false, 2, 1, 2, 1), data.loadReport());
        // Only the complete row is counted as a live placement.
        assertEquals(1, data.count());
        assertEquals("Old", data.view().get(0).caster());
        // Encoding again stamps the format as 2 and writes both rows, so the unreadable row is
        // carried through the save rather than lost.
        JsonElement saved = PlacementData.CODEC.encodeStart(JsonOps.INSTANCE, data).getOrThrow();
        assertEquals(2, saved.getAsJsonObject().get("format").getAsInt());
        assertEquals(2, saved.getAsJsonObject().getAsJsonArray("placements").size());
    }
}

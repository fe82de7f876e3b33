/*
 * Casts the summoning spells through helpers shared with the mixin tests and checks the summoned
 * entities through the host's entity listing and the summons data. The checks cover owner tags and
 * health, a familiar that leaves its caster's sentinel alone, a decoy that draws hostile mobs in
 * range, a summon that goes when its time is up, recasting, and death, with the ledger read back
 * by counting spell ids in its data dump.
 */
package com.soldelio.magic;

import static com.soldelio.magic.MixinTest.cast;
import static com.soldelio.magic.MixinTest.id;
import static com.soldelio.magic.MixinTest.spawn;
import static com.soldelio.magic.MixinTest.summon;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The four summoning spells and the rules every summon keeps (the mixin rules are in MixinTest). */
class SummonTest {
    /**
     * Passed as an extra line to the cast helpers so the caster is in creative.
     */
    static final String CREATIVE = "gamemode creative";

    /**
     * Counts the rows for a spell by splitting the summons data on its id: n matches give n+1
     * pieces, and the -1 limit keeps a trailing empty piece so a match at the very end is still
     * counted.
     */
    static long ledgered(String spell) {
        String data = Host.run("data jrhmagic:summons");
        return data.split("spell:\"jrhmagic:" + spell + "\"", -1).length - 1;
    }

    static String uuid(String entities, String type) {
        // The greedy (?s).* takes the last entity of that type in the listing and keeps the token
        // after its number; with no such entity the input comes back unchanged.
        return entities.replaceAll("(?s).*minecraft:" + type + " #\\d+ (\\S+) .*", "$1");
    }

    @Test
    void snowSentinelCallsAPairTaggedAsTheCasters() {
        summon("snow_sentinel", 610, 7000, "snow_golem", CREATIVE);
        String around = Host.run("entities 610 64 7000 3");
        String owner = uuid(around, "player");
        String golems = Host.run("entities 612 64 7000 2");
        assertEquals(2, golems.split("minecraft:snow_golem").length - 1, golems);
        // Both golems carry the summon tag and a tag with the owner's UUID.
        assertEquals(2, golems.split("tags \\[jrhmagic_summon, jrhmagic_owner." + owner + "]").length - 1, golems);
    }

    @Test
    void ironSentinelStandsWithTwoHundredHealthAndItsOwnersTags() {
        String golem = summon("iron_sentinel", 610, 7100, "iron_golem", CREATIVE);
        String seen = Host.run("entities 612 64 7100 1");
        assertTrue(seen.contains("minecraft:iron_golem #" + golem), seen);
        assertTrue(seen.contains("health 200.0/200.0 tags [jrhmagic_summon, jrhmagic_owner."), seen);
        assertTrue(seen.contains("jrhmagic_owner_may_hurt"), seen);
    }

    @Test
    void familiarIsATameWolfOfItsCasterThatSparesTheirSentinel() {
        // The wolf must be tamed and owned by the caster's UUID, at full health.
        String wolf = summon("summon_familiar", 610, 7200, "wolf");
        String owner = uuid(Host.run("entities 610 64 7200 1"), "player");
        assertTrue(Host.run("entities 612 64 7200 1").contains("health 20.0/20.0 tame, owner " + owner), owner);
        String golem = summon("iron_sentinel", 610, 7200, "iron_golem");
        // The player strikes their own sentinel; a tick later the wolf must have no target.
        String seen = Host.run("attack " + golem, "tick 1", "entities 612 64 7200 1");
        assertTrue(seen.contains("#" + wolf) && !seen.contains("target #"), seen);
    }

    @Test
    void mirrorImageDrawsHostilesWithinSixteenOntoTheDouble() {
        // The near zombie stands 4 blocks from the cast point and the far one 20, either side of
        // 16.
        String near = spawn("zombie", 664, 7300);
        String far = spawn("zombie", 680, 7300);
        cast("mirror_image", CREATIVE, "tp 660 64 7300 0 0");
        String decoy = id(Host.run("entities 660 64 7300 1"), "armor_stand");
        assertTrue(Host.run("entities 664 64 7300 0.5").contains("target #" + decoy));
        assertFalse(Host.run("entities 680 64 7300 0.5").contains("target #"));
        Host.run("kill " + near, "kill " + far);
    }

    @Test
    void summonGoesWhenItsTimeIsUpAndReleasesWhatItDrew() {
        cast("mirror_image", CREATIVE, "tp 640 64 7400 0 0");
        String decoy = id(Host.run("entities 640 64 7400 1"), "armor_stand");
        String zombie = spawn("zombie", 644, 7400);
        // 1760 ticks on, the decoy still stands and the zombie still targets it.
        String after = Host.run("tick 1760", "entities 640 64 7400 5");
        assertTrue(after.contains("target #" + decoy), after);
        // Released on the tick the decoy goes, before the mob's own target check would drop it.
        for (int t = 0; t < 80 && after.contains("armor_stand"); t++) after = Host.run("tick 1", "entities 640 64 7400 5");
        assertFalse(after.contains("armor_stand") || after.contains("target #"), after);
        assertEquals(0, ledgered("mirror_image"));
        Host.run("kill " + zombie);
    }

    @Test
    void secondCastReplacesTheFirstPair() {
        summon("snow_sentinel", 610, 7500, "snow_golem", CREATIVE);
        String first = Host.run("entities 612 64 7500 2");
        summon("snow_sentinel", 610, 7500, "snow_golem", CREATIVE);
        String now = Host.run("entities 610 64 7500 6");
        assertEquals(2, now.split("minecraft:snow_golem").length - 1, now);
        // Capturing "#n " with its trailing space keeps #12 from matching inside #123.
        Matcher old = Pattern.compile("snow_golem (#\\d+ )").matcher(first);
        for (int n = 0; n < 2; n++) {
            assertTrue(old.find(), first);
            assertFalse(now.contains(old.group(1)), now);
        }
        // The recast leaves two ledger rows, not four.
        assertEquals(2, ledgered("snow_sentinel"));
    }

    @Test
    void deathDropsASummonFromTheLedger() {
        String golem = summon("iron_sentinel", 610, 7600, "iron_golem");
        assertEquals(1, ledgered("iron_sentinel"));
        // Killing the golem must drop its row from the ledger.
        Host.run("kill " + golem);
        assertEquals(0, ledgered("iron_sentinel"));
    }
}

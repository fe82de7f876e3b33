package com.soldelio.magic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The spells that change blocks, each cast from its scroll in x 300..390, one lane of z per test. */
class BlockSpellsTest {

    /** Types the lines after a fresh start (creative, xp 50, empty hands); "cast X" waits out recovery and casts X. */
    static String play(String... lines) {
        List<String> all = new ArrayList<>(List.of("clear", "gamemode creative", "xp 50"));
        for (String l : lines) {
            all.addAll(l.startsWith("cast ") ? List.of("tick 90", "clear", "/jrhmagic give " + l.substring(5) + " 1", "use")
                    : List.of(l));
        }
        return Host.run(all.toArray(String[]::new));
    }

    /** The block at x y z. */
    static String block(String xyz) {
        return Host.run("block " + xyz);
    }

    /** Ids of the entities spawned in the output, in order. */
    static List<String> spawned(String out) {
        List<String> ids = new ArrayList<>();
        Matcher m = Pattern.compile("spawned \\S+ #(\\d+) ").matcher(out);
        while (m.find()) ids.add(m.group(1));
        return ids;
    }

    /** The line describing entity #id, from the entities verb round x y z. */
    static String entity(String id, String xyz) {
        return Host.run("entities " + xyz + " 64").lines().filter(l -> l.contains(" #" + id + " ")).findFirst().orElse("");
    }

    /** The player's line from the entities verb. */
    static String player() {
        return Host.run("entities").lines().filter(l -> l.startsWith("[entity] minecraft:player ")).findFirst().orElse("");
    }

    /** Horizontal distance of entity #id from (x, z). */
    static double distance(String id, double x, double z) {
        Matcher m = Pattern.compile(" at (\\S+) \\S+ (\\S+) in").matcher(entity(id, x + " 64 " + z));
        assertTrue(m.find(), "no entity #" + id);
        return Math.hypot(Double.parseDouble(m.group(1)) - x, Double.parseDouble(m.group(2)) - z);
    }

    @Test
    void witchlightLightsBesideTheFaceAndFizzlesAtTheSky() {
        String out = play("tp 300.5 64 1000.5 0 0", "face 300.5 63 1003.5", "cast witchlight", "/jrhmagic ledger");
        assertTrue(block("300 64 1002").contains("minecraft:light}[level=15]"));
        assertTrue(out.contains("  300, 64, 1002 expiresAt="), out);
        assertTrue(play("face 300.5 100 1000.5", "cast witchlight").contains("The Witchlight finds no purchase."));
    }

    @Test
    void tinderSetsFireOnTheFaceLookedAt() {
        play("tp 306.5 64 1000.5 0 0", "face 306.5 63 1004.5", "cast tinder");
        assertTrue(block("306 64 1002").contains("minecraft:fire"));
        String out = play("face 306.5 100 1000.5", "cast tinder");
        assertTrue(out.contains("Nothing there will take a flame."), out);
    }

    @Test
    void douseSnuffsTheCasterAndFireWithinThree() {
        play("tp 312.5 64 1000.5 0 0", "place 312 64 1000 minecraft:fire", "place 314 64 1002 minecraft:fire",
                "place 316 64 1000 minecraft:fire", "tick 2");
        assertTrue(player().contains(" burning "));
        play("cast douse");
        assertFalse(player().contains(" burning "));
        assertTrue(block("312 64 1000").contains("air") && block("314 64 1002").contains("air"));
        assertTrue(block("316 64 1000").contains("minecraft:fire"));
        assertTrue(play("cast douse").contains("There is no flame here to snuff."));
    }

    @Test
    void verdureGrowsCropsWithinFive() {
        play("tp 320.5 64 1000.5 0 0", "place 320 64 1003 minecraft:wheat", "place 326 64 1000 minecraft:wheat",
                "cast verdure");
        assertTrue(block("320 64 1003").contains("[age=1]"));
        assertTrue(block("326 64 1000").contains("[age=0]"));
    }

    @Test
    void delveCarvesStoneStopsAtOreAndShovesCreatures() {
        String out = play("place 330 50 1000 minecraft:air", "place 330 51 1000 minecraft:air",
                "place 331 52 1006 minecraft:iron_ore", "tp 330.5 50 1000.5 0 0",
                "spawn minecraft:zombie 331 50 1002", "cast delve");
        String zombie = spawned(out).get(0);
        for (String xyz : List.of("329 50 1001", "330 51 1005", "331 52 1005")) assertTrue(block(xyz).contains("air"), xyz);
        assertTrue(block("331 52 1006").contains("iron_ore"));
        assertTrue(block("330 51 1006").contains("stone"));
        assertTrue(distance(zombie, 330.5, 1002.5) > 1.05);
        assertFalse(Host.run("entities 330 51 1003 8").contains("minecraft:item "));
    }

    @Test
    void spanLaysPlanksOverAirSkipsSolidAndGoesAfterNinetySeconds() {
        String out = play("tp 340.5 64 1000.5 0 0", "place 340 64 1003 minecraft:stone", "cast span", "/jrhmagic placements");
        assertTrue(out.contains("span origin=340, 64, 1000 blocks=31 caster=Dev dispellable=true"), out);
        assertTrue(block("340 64 1001").contains("jrhmagic:span") && block("340 64 1032").contains("jrhmagic:span"));
        assertTrue(block("340 64 1003").contains("stone") && block("340 64 1033").contains("air"));
        Host.run("tick 1800");
        assertTrue(block("340 64 1001").contains("air") && block("340 64 1003").contains("stone"));
    }

    @Test
    void wardSigilRefusesHostileSpawnsAndShovesHostilesOut() {
        String out = play("tp 345.5 64 1100.5 0 0", "face 345.5 63 1104.5", "cast ward_sigil",
                "natural minecraft:zombie 348 64 1105", "natural minecraft:cow 348 64 1105",
                "spawn minecraft:zombie 347 64 1104", "tick 100");
        assertTrue(block("345 64 1102").contains("jrhmagic:ward_sigil"));
        assertTrue(out.contains("[host] no spawn"), out);
        List<String> ids = spawned(out);
        assertEquals(2, ids.size(), out);
        assertTrue(distance(ids.get(1), 345.5, 1102.5) > 8.0);
    }

    @Test
    void sanctuaryRefusesSpawnsWithin24AndKeepsHostilesOut() {
        String out = play("tp 345.5 64 1200.5 0 0", "face 345.5 63 1202.5", "cast sanctuary",
                "natural minecraft:zombie 345 64 1220", "natural minecraft:zombie 345 64 1232");
        assertTrue(block("345 64 1201").contains("jrhmagic:sanctuary") && block("345 65 1201").contains("jrhmagic:sanctuary"));
        assertTrue(out.contains("[host] no spawn"), out);
        assertEquals(1, spawned(out).size(), out);
        out = Host.run("gamemode survival", "tp 345.5 64 1216.5", "spawn minecraft:zombie 345 64 1229", "tick 140",
                "gamemode creative");
        assertTrue(distance(spawned(out).get(0), 345.5, 1201.5) > 24.0);
    }

    @Test
    void consecratedGroundOutlastsExpireAndDispelUntilBothStonesBreak() {
        String out = play("tp 345.5 64 1300.5 0 0", "face 345.5 63 1302.5", "cast consecrated_ground",
                "natural minecraft:zombie 345 64 1330", "/jrhmagic expire", "tp 345.5 64 1298.5", "cast dispel",
                "/jrhmagic placements");
        assertTrue(out.contains("[host] no spawn"), out);
        assertFalse(out.contains("unloaded chunk"), out);
        assertTrue(out.contains("consecrated_ground origin=345, 64, 1301 blocks=2 caster=Dev dispellable=false"
                + " expiresAt=never remaining=permanent"), out);
        assertTrue(block("345 65 1301").contains("jrhmagic:sanctuary"));
        out = Host.run("break 345 64 1301", "tick 1", "/jrhmagic placements");
        assertTrue(out.contains("consecrated_ground origin=345, 64, 1301 blocks=1"), out);
        out = Host.run("break 345 65 1301", "tick 1", "/jrhmagic placements", "natural minecraft:zombie 345 64 1330");
        assertFalse(out.contains("origin=345, 64, 1301"), out);
        assertEquals(1, spawned(out).size(), out);
    }

    @Test
    void dispelUnmakesWorkingsWithinTwelveAndPutsBackWhatTheyDisplaced() {
        play("tp 345.5 64 1400.5 0 0", "place 345 64 1405 minecraft:stone", "cast span",
                "tp 345.5 64 1460.5 0 0", "face 345.5 63 1463.5", "cast witchlight",
                "tp 345.5 64 1398.5", "cast dispel");
        assertTrue(block("345 64 1401").contains("air") && block("345 64 1432").contains("air"));
        assertTrue(block("345 64 1405").contains("stone"));
        assertTrue(block("345 64 1462").contains("minecraft:light"));
        assertTrue(play("cast dispel").contains("Nothing woven lies within reach."));
    }

    @Test
    void firestormBurnsAllButTheCasterAndLeavesNoFire() {
        String out = play("gamemode survival", "tp 345.5 64 1500.5 0 0", "spawn minecraft:cow 346 64 1505",
                "face 345.5 63 1503.5", "cast firestorm", "tick 21");
        String cow = spawned(out).get(0);
        assertTrue(entity(cow, "345.5 64 1502.5").matches(".*health \\d\\.\\d/10\\.0 burning \\d+.*"));
        assertTrue(player().contains("health 20.0/20.0"));
        out = Host.run("tick 120", "/jrhmagic placements", "gamemode creative");
        assertFalse(out.contains("firestorm origin=345"), out);
        for (int z = 1500; z <= 1506; z++) assertTrue(block("346 64 " + z).contains("air"));
    }

    @Test
    void empyreanFallStrikesFiveTimesSparingTheCasterAndTheirCreatures() {
        String out = play("gamemode survival", "tp 345.5 64 1600.5 0 0", "cast iron_sentinel",
                "spawn minecraft:iron_golem 347 64 1605", "face 345.5 63 1603.5", "cast empyrean_fall",
                "/jrhmagic placements", "tick 100", "respawn");
        assertTrue(out.contains("empyrean_fall origin=345, 63, 1602 blocks=0"), out);
        assertEquals("", entity(spawned(out).get(0), "345 64 1602"));
        assertTrue(Host.run("entities 345 64 1602 10").contains("health 200.0/200.0 tags [jrhmagic_summon"));
        assertTrue(player().contains("health 20.0/20.0"));
        Host.run("gamemode creative");
    }
}

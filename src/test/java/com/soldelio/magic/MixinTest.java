/*
 * Casts spells through the console and checks behaviour that changes the game's own rules. This
 * covers refused natural spawns near wards and a sanctuary line monsters cannot cross. It also
 * covers marked blocks that mine like obsidian, and summons that cannot be killed, drop nothing,
 * ignore their owner's blows or cannot be tamed. Each test works at its own far coordinates, so
 * placed blocks and spawned mobs do not meet. cast, summon and spawn return output or ids, which
 * the tests feed to kill, attack, move and interact lines.
 */
package com.soldelio.magic;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The mod's mixins (the kept-on-death lift is in DeathTest), as the stand-in's agent weaves them, seen through the player's console. */
class MixinTest {

    /** Once the cast recovery has passed, places the player (tp, face, gamemode lines) and casts one scroll of the spell. */
    static String cast(String spell, String... place) {
        // Survival is set before the placement lines, so a gamemode line among them takes effect
        // instead.
        Host.run("tick 90", "gamemode survival");
        Host.run(place);
        return Host.run("xp 30", "clear", "slot 0", "/jrhmagic give " + spell + " 1", "use");
    }

    /** The id of the last entity of this type named in the output. */
    static String id(String out, String type) {
        Matcher m = Pattern.compile("minecraft:" + type + " #(\\d+)").matcher(out);
        // Stays null when no entity of the type is named, so any later line built from it names
        // "null".
        String id = null;
        while (m.find()) id = m.group(1);
        return id;
    }

    /** Casts the spell facing east from (x 64 z); returns the id of the summoned type two blocks ahead. */
    static String summon(String spell, int x, int z, String type, String... more) {
        // The east-facing teleport is appended after any extra lines, so it runs last and the
        // summon lands two blocks ahead.
        String[] place = Arrays.copyOf(more, more.length + 1);
        place[more.length] = "tp " + x + " 64 " + z + " -90 0";
        cast(spell, place);
        return id(Host.run("entities " + (x + 2) + " 64 " + z + " 1"), type);
    }

    static String spawn(String type, int x, int z) {
        return id(Host.run("spawn minecraft:" + type + " " + x + " 64 " + z), type);
    }

    /** A ward cast at x=at+2 on row z refuses a natural zombie `in` blocks east of the player, not a pig, nor a zombie `out` east. */
    static void refusesMonsterSpawns(String spell, int at, int z, int in, int out) {
        cast(spell, "tp " + at + " 64 " + z, "face " + (at + 2.5) + " 64 " + (z + 0.5));
        // The ward must stand as a block at at+2, in the player's row, before any spawns are
        // tried.
        assertTrue(Host.run("block " + (at + 2) + " 64 " + z).contains("jrhmagic:" + spell));
        // A zombie inside the ward is refused, a pig on the same spot is not, and a zombie farther
        // east spawns and is killed again.
        assertTrue(Host.run("natural minecraft:zombie " + (at + in) + " 64 " + z).contains("[host] no spawn"));
        assertTrue(Host.run("natural minecraft:pig " + (at + in) + " 64 " + z).contains("spawned minecraft:pig"));
        String outside = Host.run("natural minecraft:zombie " + (at + out) + " 64 " + z);
        assertTrue(outside.contains("spawned minecraft:zombie"), outside);
        Host.run("kill " + id(outside, "zombie"));
    }

    @Test
    void wardSigilRefusesNaturalMonsterSpawnsOnItsGroundOnly() {
        // The ward refuses at 5 blocks east and allows at 15; the sanctuary test below refuses at
        // 20 and allows at 28.
        refusesMonsterSpawns("ward_sigil", 605, 2000, 5, 15);
    }

    @Test
    void sanctuaryRefusesNaturalMonsterSpawnsWithinItsRing() {
        refusesMonsterSpawns("sanctuary", 645, 1000, 20, 28);
    }

    @Test
    void sanctuaryStopsAMonsterAtItsLineButNotACow() {
        cast("sanctuary", "tp 645 64 1200", "face 647.5 64 1200.5");
        String zombie = spawn("zombie", 672, 1200);
        // A move that would end past the line is refused whole. So -3 from 672.50 leaves the
        // zombie in place, while half steps reach 671.50 and go no further. Moving along z is
        // still allowed, and the cow walks the full 3 to 669.50.
        assertTrue(Host.run("move " + zombie + " -3 0 0").contains("at 672.50 64.00 1200.50"));
        assertTrue(Host.run("move " + zombie + " -0.5 0 0").contains("at 672.00 64.00"));
        assertTrue(Host.run("move " + zombie + " -0.5 0 0", "move " + zombie + " -0.5 0 0").contains("at 671.50 64.00"));
        assertTrue(Host.run("move " + zombie + " 0 0 2").contains("at 671.50 64.00 1202.50"), "sliding along the line");
        String cow = spawn("cow", 672, 1204);
        assertTrue(Host.run("move " + cow + " -3 0 0").contains("at 669.50 64.00 1204.50"));
        Host.run("kill " + zombie);
    }

    @Test
    void markedBlockMinesLikeObsidian() {
        Host.run("tp 618 64 3000", "place 620 64 3000 minecraft:stone");
        cast("mark", "tp 618 64 3000", "face 620 64.5 3000");
        // 50.0 matches obsidian's hardness.
        assertTrue(Host.run("block 620 64 3000").contains("hardness 50.0"));
        Host.run("give minecraft:diamond_pickaxe 1", "give minecraft:iron_pickaxe 1");
        int[] diamond = breakTicks("slot 0"), iron = breakTicks("slot 1");
        String ticks = diamond[0] + " " + diamond[1] + " " + iron[0] + " " + iron[1];
        // Each pickaxe must take the same number of ticks on marked stone as on obsidian, and the
        // diamond one fewer than the iron one.
        assertTrue(diamond[0] == diamond[1] && iron[0] == iron[1] && diamond[0] < iron[0], ticks);
    }

    /** Ticks to break the marked stone, then obsidian beside it, with the pickaxe in the slot. */
    private static int[] breakTicks(String slot) {
        String out = Host.run(slot, "place 620 64 3000 minecraft:stone", "place 620 64 3002 minecraft:obsidian",
                "break 620 64 3000", "break 620 64 3002");
        Matcher m = Pattern.compile("broken in (\\d+) ticks").matcher(out);
        int[] ticks = new int[2];
        // Gives -1 for each break the output does not report.
        for (int i = 0; i < 2; i++) ticks[i] = m.find() ? Integer.parseInt(m.group(1)) : -1;
        return ticks;
    }

    @Test
    void mirrorImageDoubleCannotBeKilledAPlainStandCan() {
        cast("mirror_image", "tp 660 64 4000 0 0");
        String decoy = id(Host.run("entities 660 64 4000 2"), "armor_stand");
        String killed = Host.run("kill " + decoy);
        // Killing the decoy prints no removal, while killing a spawned armor stand does.
        assertFalse(killed.contains("removed"), killed);
        String plain = spawn("armor_stand", 670, 4000);
        assertTrue(Host.run("kill " + plain).contains("removed"));
    }

    @Test
    void summonDropsNothingAPlainGolemDropsItsIron() {
        String golem = summon("iron_sentinel", 630, 5000, "iron_golem");
        assertTrue(Host.run("kill " + golem).contains("removed"));
        // The summoned golem leaves no item where it died, while a spawned golem does.
        assertFalse(Host.run("entities 632 64 5000 3").contains("minecraft:item"));
        String plain = spawn("iron_golem", 640, 5000);
        Host.run("kill " + plain);
        assertTrue(Host.run("entities 640 64 5000 3").contains("minecraft:item"));
    }

    @Test
    void summonedWolfRefusesItsOwnersBoneAPlainOneIsTamed() {
        String wolf = summon("summon_familiar", 660, 0, "wolf");
        String plain = spawn("wolf", 665, 5);
        Host.run("give minecraft:bone 2");
        // The familiar answers CONSUME, yet the inventory check below expects one of the two bones
        // left, spent on taming the plain wolf.
        assertTrue(Host.run("interact " + wolf).contains("interact: CONSUME"));
        String tamed = Host.run("interact " + plain, "inv");
        assertTrue(tamed.contains("interact: SUCCESS") && tamed.contains("tame, owner"), tamed);
        assertTrue(tamed.contains("[inv] 0: 1 "), tamed);
    }

    @Test
    void ironSentinelStruckByItsOwnerDoesNotTurnOnThem() {
        String golem = summon("iron_sentinel", 630, 6000, "iron_golem");
        String player = id(Host.run("entities 630 64 6000 1"), "player");
        String struck = Host.run("attack " + golem);
        // The owner's blow takes 1 of 200 and sets no target, while the same blow makes a plain
        // golem target the player.
        assertTrue(struck.contains("health 199.0/200.0"), struck);
        assertFalse(struck.contains("target #"), struck);
        String plain = spawn("iron_golem", 640, 6000);
        assertTrue(Host.run("attack " + plain).contains("target #" + player));
        Host.run("kill " + plain);
    }

    @Test
    void ownerCannotHurtTheirFamiliarButHurtsAPlainWolf() {
        String plain = spawn("wolf", 665, 105);
        // A plain wolf loses 1 of its 8 health, while the familiar keeps all 20.
        assertTrue(Host.run("attack " + plain, "kill " + plain).contains("health 7.0/8.0"));
        String wolf = summon("summon_familiar", 660, 100, "wolf");
        assertTrue(Host.run("attack " + wolf).contains("health 20.0/20.0"));
    }
}

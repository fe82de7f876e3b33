package com.soldelio.magic.mark;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * How stubborn an inscribed block is to undo: it mines and withstands
 * blasts like obsidian.
 */
public final class MarkHardening {

    /** Obsidian's 50. */
    public static final float HARDNESS = 50.0F;

    /** Obsidian's 1200. */
    public static final float BLAST_RESISTANCE = 1200.0F;

    private MarkHardening() {}

    /**
     * Per-tick break progress the player would make against obsidian:
     * destroy speed over hardness, divided by 30 with the correct tool
     * and by 100 without.
     */
    public static float progressAsObsidian(Player player) {
        BlockState obsidian = Blocks.OBSIDIAN.defaultBlockState();
        // 30 with the correct tool and 100 without, the same split the player's tool check drives
        // for any block.
        int divisor = player.hasCorrectToolForDrops(obsidian) ? 30 : 100;
        // Example: destroy speed 8 gives 8 / 50 / 30, about 0.0053 per tick, so roughly 188 ticks
        // to break.
        return player.getDestroySpeed(obsidian) / MarkHardening.HARDNESS / divisor;
    }

    /** The hardness a marked block reports: obsidian's. */
    public static float obsidianHardness() {
        // Reads obsidian's default state with no world or position, so the value cannot vary by
        // location.
        return Blocks.OBSIDIAN.defaultBlockState().getDestroySpeed(null, null);
    }

    /** The blast resistance a marked block reports: obsidian's. */
    public static float obsidianBlastResistance() {
        return Blocks.OBSIDIAN.getExplosionResistance();
    }
}

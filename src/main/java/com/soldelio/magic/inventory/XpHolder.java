package com.soldelio.magic.inventory;

import net.minecraft.world.entity.player.Player;

/**
 * The one thing the inscription desk needs from a player: how many levels they stand on, a
 * way to take some, and whether payment applies at all.
 */
public interface XpHolder {

    /** Current experience level. */
    int level();

    /** Add {@code levels} - may be negative to spend. */
    void addLevels(int levels);

    /** Whether the player builds instantly (creative). */
    boolean creative();

    /**
     * Each call reads the live player, so level() reflects spending done through addLevels.
     */
    static XpHolder of(Player player) {
        return new XpHolder() {
            @Override public int level() { return player.experienceLevel; }
            // Negative values spend levels, and vanilla floors the level at zero.
            @Override public void addLevels(int levels) { player.giveExperienceLevels(levels); }
            @Override public boolean creative() { return player.getAbilities().instabuild; }
        };
    }
}

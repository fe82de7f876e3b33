package com.soldelio.magic.spell;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Post-cast recovery: the caster can't begin another spell until a short recovery has passed after
 * the last one finished. The recovery is keyed to {@link SpellDefinition#castTicks()}, with
 * {@link #FLOOR_TICKS} as its floor, so a quick Circle 1 spell locks the next cast for 1.5 seconds
 * while a Circle 8 spell ({@link CastTime#CIRCLE_8}) locks it for 4.5.
 *
 * In-memory, server-side, and keyed by player.
 */
public final class CastRecovery {

    /** Floor for the next cast, in ticks (1.5 s): the base cost of any cast at all. */
    public static final int FLOOR_TICKS = 30;

    private CastRecovery() {
    }

    /** Game-tick at which each player's recovery completes. A stale entry just lapses, and
     *  re-adding overwrites it. */
    private static final Map<UUID, Long> READY_AT = new HashMap<>();

    /**
     * The recovery imposed after a cast whose concentration took {@code castTicks}: linear in the
     * channel length, with {@link #FLOOR_TICKS} as the floor.
     */
    public static int recoveryTicks(int castTicks) {
        // A Circle 1 cast (1 tick) gives 30 ticks of recovery; a Circle 8 cast (90 ticks) gives
        // 90. Any channel shorter than 30 ticks gets the 30-tick floor.
        return Math.max(FLOOR_TICKS, castTicks);
    }

    /** Ticks until {@code caster} may begin another cast; {@code 0} when fully recovered. */
    public static long remainingFor(ServerPlayer caster, long gameTime) {
        // Lazy sweep: finished recoveries are dropped so the map does not grow without bound.
        READY_AT.entrySet().removeIf(e -> e.getValue() <= gameTime);
        // A missing entry means the player never cast, or their recovery has already been swept as
        // finished.
        Long readyAt = READY_AT.get(caster.getUUID());
        // For example, ready at tick 1090 and now at tick 1000 leaves 90 ticks.
        return readyAt == null ? 0L : Math.max(0L, readyAt - gameTime);
    }

    /** Starts {@code caster}'s recovery once a cast has succeeded (server-side). */
    public static void record(ServerPlayer caster, long gameTime, int castTicks) {
        // One entry per player; a new cast replaces any earlier deadline. For example, a 20-tick
        // channel finishing at tick 1000 gives ready-at 1030.
        READY_AT.put(caster.getUUID(), gameTime + recoveryTicks(castTicks));
    }

    /**
     * Gate for a new cast: {@code true} while the last cast's recovery has not yet elapsed.
     */
    public static boolean refuse(ServerPlayer caster, long gameTime) {
        // A player whose deadline equals the current tick is allowed, because the sweep drops
        // entries with readyAt <= gameTime.
        return remainingFor(caster, gameTime) > 0L;
    }

    /** Player-facing wait time from a remaining tick count, in seconds. */
    public static String describe(long ticks) {
        // 20 ticks per second: 19 ticks reads "Less than a second" and 30 ticks reads "1.5
        // seconds". Locale.ROOT keeps the decimal point a '.' whatever the server locale.
        double seconds = ticks / 20.0;
        return seconds < 1.0 ? "Less than a second"
                : String.format(Locale.ROOT, "%.1f seconds", seconds);
    }

    /** Test hook: a fully-recovered world. */
    public static void clearForTesting() {
        // Clears every player's recovery, not just one player's.
        READY_AT.clear();
    }
}

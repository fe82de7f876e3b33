package com.soldelio.magic.placement;

import com.mojang.serialization.Dynamic;

import net.minecraft.SharedConstants;
import net.minecraft.util.datafix.DataFixers;
import net.minecraft.util.datafix.fixes.References;

/**
 * Upgrades the block states in placement ledger rows written before the format
 * marker existed.
 *
 * <p>An old block state is a compound that names itself:
 *
 * <pre>{@code {"Name": "minecraft:stone_bricks", "Properties": {"facing": "north"}}}</pre>
 *
 * <p>{@link PlacementData}'s codec hands this class a whole row,
 * {@link #convertRow rewrites only the states in it} through the game's data
 * fixer, and decoding proceeds as normal.
 */
public final class PlacementMigration {

    /** The ledger format this build writes: an {@code int} at the top of the save. */
    public static final int FORMAT = 2;

    /** Where the version lives in a ledger tag -- and so whether one is present at all. */
    public static final String FORMAT_KEY = "format";

    /**
     * The data version old block states are upgraded from.
     */
    public static final int LEGACY_DATA_VERSION = 4903;

    /**
     * Static helpers only, so no instances.
     */
    private PlacementMigration() {
    }

    /** Whether a tag is an old-style block state: it has a {@code Name} and no {@code id}. */
    public static boolean isLegacyState(Dynamic<?> state) {
        // A tag with an "id" key counts as current and is left untouched, even if it also has
        // "Name".
        return state.get("Name").result().isPresent()
                && state.get("id").result().isEmpty();
    }

    /**
     * Rewrite every old-style block state in one ledger row, adding how many to
     * {@code converted[0]}.
     *
     * <p>The caller logs the count, so a world that opens also says how many of its
     * blocks were <em>changed</em> rather than carried.
     */
    public static Dynamic<?> convertRow(Dynamic<?> row, int[] converted) {
        // Only "expected" and each "restore" inside "owned" are rewritten. Every other field
        // passes through unchanged.
        Dynamic<?> out = row.update("expected", s -> convertState(s, converted));
        return out.update("owned", owned -> owned.createList(
                owned.asStream().map(o -> o.update("restore", s -> convertState(s, converted)))));
    }

    private static Dynamic<?> convertState(Dynamic<?> state, int[] converted) {
        if (!isLegacyState(state)) {
            return state;
        }
        // Counted before fixing, so this is the number of old-style states found, whether or not
        // the fixer changes them.
        converted[0]++;
        return fix(state);
    }

    private static <T> Dynamic<T> fix(Dynamic<T> state) {
        // Upgrades from LEGACY_DATA_VERSION to the running game's data version.
        return DataFixers.getDataFixer().update(
                References.BLOCK_STATE,
                state,
                LEGACY_DATA_VERSION,
                SharedConstants.getCurrentVersion().dataVersion().version());
    }
}

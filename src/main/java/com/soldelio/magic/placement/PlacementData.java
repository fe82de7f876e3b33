package com.soldelio.magic.placement;

import com.soldelio.magic.JrhMagic;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * The server-side ledger of every {@link Placement} in a level, saved per world.
 *
 * <h2>Reading does not wipe</h2>
 *
 * <p>Reading rescues what it can from the old format via {@link PlacementMigration}.
 * A row that still fails to decode is logged and <i>kept as a raw tag</i> so it
 * round-trips: unreadable, but not erased, which means it can still be read by
 * a build that understands it.
 */
public class PlacementData extends SavedData {

    /**
     * What the last {@link #CODEC} decode actually found, kept so the read can be
     * reported and asserted on rather than inferred from the count.
     */
    public record LoadReport(
            /** Whether the save is stamped with a format number. */
            boolean formatMarked,
            /** Rows examined. */
            int rowsRead,
            /** Rows that needed {@link PlacementMigration} to read at all. */
            int rowsMigrated,
            /** Block states rewritten by it. */
            int statesConverted,
            /** Rows we could not decode and preserved untouched. */
            int rowsPreserved
    ) {
        /** A fresh, empty ledger. */
        static final LoadReport FRESH = new LoadReport(true, 0, 0, 0, 0);
    }

    /**
     * Hand-written rather than built from fields, so one bad row is preserved on its own instead
     * of failing the whole ledger.
     */
    public static final Codec<PlacementData> CODEC = new Codec<>() {

        @Override
        public <T> DataResult<Pair<PlacementData, T>> decode(DynamicOps<T> ops, T input) {
            Dynamic<T> root = new Dynamic<>(ops, input);

            // An unstamped ledger was written before the format marker, so its rows
            // may hold old block states that need migrating.
            boolean marked = root.get(PlacementMigration.FORMAT_KEY).asNumber().result().isPresent();

            List<Placement> decoded = new ArrayList<>();
            List<Tag> preserved = new ArrayList<>();
            int read = 0;
            int migrated = 0;
            int converted = 0;

            // read counts every row, including those that end up preserved, so rowsRead equals
            // decoded plus preserved.
            for (Dynamic<T> row : root.get("placements").asList(Function.identity())) {
                read++;
                Dynamic<?> use = row;
                // A one-element array so convertRow can report how many states it rewrote back to
                // this loop.
                int[] n = {0};
                // Marked saves skip migration entirely and go straight to the codec.
                if (!marked) {
                    Dynamic<?> c = PlacementMigration.convertRow(row, n);
                    // The rewritten row is used only if a state was actually converted. Otherwise
                    // the original is parsed.
                    if (n[0] > 0) {
                        use = c;
                    }
                }
                DataResult<Placement> one = Placement.CODEC.parse(use);
                if (one.result().isPresent()) {
                    decoded.add(one.result().get());
                    // A row counts as migrated only if it also decoded. A row that was converted
                    // but still failed is preserved in its original, unconverted form.
                    if (n[0] > 0) {
                        migrated++;
                        converted += n[0];
                    }
                } else {
                    // Keep it. Unreadable here is not unreadable everywhere, and
                    // erasing it would make reading a save the one destructive act.
                    preserved.add(row.convert(NbtOps.INSTANCE).getValue());
                    // read - 1 is this row's zero-based index in the saved list.
                    JrhMagic.LOGGER.error(
                            "jrhmagic: placement ledger row {} could not be decoded and is KEPT as-is, not dropped: {}",
                            read - 1, one.error().map(DataResult.Error::message).orElse("?"));
                }
            }

            LoadReport report = new LoadReport(marked, read, migrated, converted, preserved.size());
            // The constructor's recount raises the shared published counts while the load is still
            // in progress.
            PlacementData data = new PlacementData(decoded, preserved, report);

            // Stamp on read so the next save carries the marker. Only when we actually
            // read something -- otherwise loading a world with no ledger would write one.
            if (!marked && read > 0) {
                // Dirty forces a save, and encode always writes FORMAT. After that, this file is
                // read as marked and never migrated again.
                data.setDirty();
            }
            if (migrated > 0 || !preserved.isEmpty()) {
                JrhMagic.LOGGER.info(
                        "jrhmagic: placement ledger loaded -- {} rows, {} migrated from 26.2 ({} block states), {} kept undecoded",
                        read, migrated, converted, preserved.size());
            }
            // Always succeeds, even when every row was preserved. The whole input is treated as
            // consumed.
            return DataResult.success(Pair.of(data, input));
        }

        @Override
        public <T> DataResult<T> encode(PlacementData data, DynamicOps<T> ops, T prefix) {
            // Decoded placements are written first and preserved rows after them, so a preserved
            // row moves to the end after one round-trip.
            List<T> rows = new ArrayList<>();
            for (Placement p : data.placements) {
                DataResult<T> one = Placement.CODEC.encodeStart(ops, p);
                if (one.error().isPresent()) {
                    // One row that fails to encode fails the whole ledger. No partial list is
                    // returned.
                    return DataResult.error(() -> "placement row: " + one.error().get().message());
                }
                rows.add(one.result().get());
            }
            // Rows we preserved are written back verbatim, so we never lose data by
            // having failed to understand it.
            for (Tag raw : data.preservedRows) {
                rows.add(Dynamic.convert(NbtOps.INSTANCE, ops, raw));
            }
            // The format stamp is written on every save, including for an empty ledger.
            return ops.mapBuilder()
                    .add(PlacementMigration.FORMAT_KEY, ops.createInt(PlacementMigration.FORMAT))
                    .add("placements", ops.createList(rows.stream()))
                    .build(prefix);
        }
    };

    /**
     * A world with no file uses the no-arg constructor, whose report is FRESH and so reads as
     * already marked.
     */
    public static final SavedDataType<PlacementData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("jrhmagic", "placements"),
            PlacementData::new,
            CODEC,
            DataFixTypes.LEVEL
    );

    /**
     * How many placements of each type are live, as last published.
     *
     * <p>A map rather than a scalar, because a Ward says nothing about a Sanctuary
     * and one flag would re-arm both every time the other fell.
     */
    private static final Map<PlacementType, Integer> LIVE_BY_TYPE =
            new EnumMap<>(PlacementType.class);

    /**
     * Whether any placement of this type is live anywhere, as published by the
     * most recent {@link #publishTotals} call.
     */
    public static boolean anyLive(PlacementType type) {
        // Static, so shared by every level in this JVM. A type with no entry counts as zero.
        return LIVE_BY_TYPE.getOrDefault(type, 0) > 0;
    }

    /** What was last published for a type, and what the assertions check against. */
    public static int liveCountForTesting(PlacementType type) {
        return LIVE_BY_TYPE.getOrDefault(type, 0);
    }

    /**
     * Replace the published totals.
     */
    public static void publishTotals(Map<PlacementType, Integer> totals) {
        // Cleared first, so a type missing from totals drops to zero instead of keeping its old
        // count.
        LIVE_BY_TYPE.clear();
        LIVE_BY_TYPE.putAll(totals);
    }

    /**
     * The live list. Built fresh by the codec on each load, so nothing is shared
     * with the level that {@code getDataStorage()} cached.
     */
    private final List<Placement> placements;

    /**
     * Rows that existed on disk but would not decode.
     *
     * <p>These are kept as raw {@link Tag}s and written back verbatim, so unknown
     * data is never destroyed just because this build did not understand it.
     */
    private final List<Tag> preservedRows;

    private final LoadReport loadReport;

    /** An empty ledger. */
    public PlacementData() {
        // No recount here: an empty ledger leaves the published counts as they were.
        this.placements = new ArrayList<>();
        this.preservedRows = new ArrayList<>();
        this.loadReport = LoadReport.FRESH;
    }

    private PlacementData(List<Placement> placements,
                          List<Tag> preservedRows,
                          LoadReport loadReport) {
        // Copied, so the codec's working lists are not shared with the ledger.
        this.placements = new ArrayList<>(placements);
        this.preservedRows = new ArrayList<>(preservedRows);
        this.loadReport = loadReport;
        // Recount here so the flag reflects the ledger from the moment it exists,
        // not the moment something was last written to it.
        recount();
    }

    /** What the most recent load did. Exposed so it can be asserted on. */
    public LoadReport loadReport() {
        return loadReport;
    }

    /** Rows kept verbatim because this build could not decode them. */
    public int preservedRowCount() {
        return preservedRows.size();
    }

    /** How many placements this ledger holds. */
    public int count() {
        return placements.size();
    }

    /** Every placement, as a snapshot that stays valid while the ledger changes. */
    public List<Placement> view() {
        return List.copyOf(placements);
    }

    /** Placements of one type. A snapshot, for the same reason as {@link #view()}. */
    public List<Placement> ofType(PlacementType type) {
        List<Placement> out = new ArrayList<>();
        for (Placement p : placements) {
            if (p.type() == type) {
                out.add(p);
            }
        }
        return List.copyOf(out);
    }

    /**
     * The first placement that owns the given position, or {@code null}. A linear scan.
     */
    public Placement owning(BlockPos pos) {
        // The first match in list order wins. The sweep moves trimmed placements to the end, so
        // this order can change from tick to tick.
        for (Placement p : placements) {
            if (p.ownsPosition(pos)) {
                return p;
            }
        }
        return null;
    }

    /** How many live placements of a type there are. Reads the ledger, so it cannot go stale. */
    public int countOfType(PlacementType type) {
        int n = 0;
        for (Placement p : placements) {
            if (p.type() == type) {
                n++;
            }
        }
        return n;
    }

    /**
     * Add a placement and mark the ledger dirty, so it is persisted.
     */
    public void add(Placement placement) {
        placements.add(placement);
        recount();
        setDirty();
    }

    /**
     * Forget a placement. Deliberately does <b>not</b> restore blocks: what stands
     * in the world stands as itself.
     *
     * @return whether it was present
     */
    public boolean forget(Placement placement) {
        // Removes the first entry that is equal by record equality. After a sweep has trimmed a
        // placement, the old instance no longer matches.
        boolean removed = placements.remove(placement);
        if (removed) {
            recount();
            setDirty();
        }
        return removed;
    }

    /**
     * What one sweep pass found and did.
     */
    public record SweepResult(
            /** Placements retired. */
            int placementsRetired,
            /** Blocks put back. */
            int blocksRestored,
            /** Positions let go because something else changed them. */
            int positionsDropped,
            /** Positions skipped because their chunk is not loaded. */
            int skippedUnloaded
    ) {}

    /**
     * The sweep: retire every placement whose deadline has passed, putting its
     * blocks back.
     *
     * <p>Read straight off {@link Placement#isDue}, which reads the clock: one
     * sweep visits them all.
     *
     * <p>Reached through a {@link PlacementWorld}, so the decision of <em>what</em>
     * to restore is made on plain values.
     */
    public SweepResult sweep(PlacementWorld world, long gameTime) {
        int retired = 0;
        int restored = 0;
        int dropped = 0;
        int skipped = 0;
        boolean changed = false;

        // Removal goes through the iterator, and trimmed copies are held aside until the loop
        // ends. Adding them inside the loop would break the iteration.
        Iterator<Placement> it = placements.iterator();
        List<Placement> replacements = new ArrayList<>();

        while (it.hasNext()) {
            Placement p = it.next();
            boolean due = p.isDue(gameTime);
            List<Placement.Owned> keep = new ArrayList<>();

            for (Placement.Owned o : p.owned()) {
                // Checked before stateAt, so state is only read for loaded positions.
                if (!world.isLoaded(o.pos())) {
                    // Not loaded means we cannot see whether it was changed, so we
                    // must not touch it and must not discard it: a chunk that loads
                    // next minute is still ours to put back.
                    keep.add(o);
                    skipped++;
                    continue;
                }
                // One expected state is compared against every owned position.
                if (!world.stateAt(o.pos()).equals(p.expected())) {
                    // Someone else broke it, or another placement took the position.
                    // Restoring would overwrite their change, so we let go instead.
                    // Dropping the position is not the same as retiring the placement.
                    dropped++;
                    changed = true;
                    continue;
                }
                if (due) {
                    world.setState(o.pos(), o.restore());
                    restored++;
                    changed = true;
                } else {
                    keep.add(o);
                }
            }

            // A placement that never owned blocks retires when due; any other
            // retires once it holds no positions at all.
            boolean retire = p.owned().isEmpty() ? due : keep.isEmpty();
            if (retire) {
                it.remove();
                retired++;
                changed = true;
            } else if (keep.size() != p.owned().size()) {
                it.remove();
                replacements.add(p.withOwned(keep));
                changed = true;
            }
        }

        // Trimmed placements go to the end of the list.
        placements.addAll(replacements);

        if (changed) {
            // recount can only raise the published counts. A drop shows up only when
            // PlacementSweep republishes the server-wide sums.
            recount();
            setDirty();
        }
        return new SweepResult(retired, restored, dropped, skipped);
    }

    /**
     * Raise each type's published count to at least this level's own count, so a
     * new placement is seen at once. The server-wide sums published later by the
     * sweep replace these values.
     */
    private void recount() {
        // Merged with max against what is already published. For example, if WARD_SIGIL is
        // published as 0 and this level holds 2, it becomes 2; if it is published as 5, it stays
        // 5.
        Map<PlacementType, Integer> mine = new EnumMap<>(PlacementType.class);
        for (Placement p : placements) {
            mine.merge(p.type(), 1, Integer::sum);
        }
        for (PlacementType t : PlacementType.values()) {
            int here = mine.getOrDefault(t, 0);
            LIVE_BY_TYPE.merge(t, here, Math::max);
        }
    }

    /**
     * One level's live placements, counted per type. Summed across dimensions to
     * recompute the published totals.
     */
    public Map<PlacementType, Integer> countsByType() {
        // Types with no placements have no entry in the map, rather than a zero.
        Map<PlacementType, Integer> mine = new EnumMap<>(PlacementType.class);
        for (Placement p : placements) {
            mine.merge(p.type(), 1, Integer::sum);
        }
        return mine;
    }

    /**
     * Fetch the ledger for a level, creating it if this world has not seen one
     * before.
     */
    public static PlacementData of(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }
}

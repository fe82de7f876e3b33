package com.soldelio.magic.mark;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Per-level SavedData holding every marked block as a {@link BlockPos}
 * together with who marked it, when, and which block it was.
 *
 * This class is a pure data store with no Minecraft event registrations,
 * so it stays trivial to unit test.
 */
public class MarkData extends SavedData {

    /**
     * One marked-block entry.
     *
     * <p>{@link #markedAtGameTime()} is the {@link ServerLevel#getGameTime()} at which
     * the block was marked. {@link #block} records which block was at the
     * position at mark time, used by the periodic validate sweep to detect
     * and drop entries whose block has since been swapped.
     */
    public record Entry(ResourceKey<Level> dimension, BlockPos pos,
            String marker, long markedAtGameTime, Identifier block) {
        /**
         * These field names are the saved format. Renaming one leaves existing saves unreadable
         * under this codec.
         */
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                ResourceKey.codec(Registries.DIMENSION).fieldOf("dimension").forGetter(Entry::dimension),
                BlockPos.CODEC.fieldOf("pos").forGetter(Entry::pos),
                Codec.STRING.fieldOf("marker").forGetter(Entry::marker),
                Codec.LONG.fieldOf("marked_at").forGetter(Entry::markedAtGameTime),
                Identifier.CODEC.fieldOf("block").forGetter(Entry::block)
                ).apply(i, Entry::new));

        /**
         * Game-time ticks elapsed between mark and {@code now}. Callers
         * pass the current {@link ServerLevel#getGameTime()}; the host
         * dimension's clock is what the entry was stamped against.
         */
        public long ageTicks(long now) {
            // Example: marked at 1000, now 1600, giving 600 ticks. The result is negative if now
            // is earlier than the stamp.
            return now - markedAtGameTime;
        }
    }

    public static final Codec<MarkData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Entry.CODEC.listOf().fieldOf("marks").forGetter(d -> d.marks)
            ).apply(i, MarkData::new));

    /**
     * The id names this data's save entry, and every level reads its own copy under it.
     */
    public static final SavedDataType<MarkData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("jrhmagic", "marks"),
            MarkData::new,
            CODEC,
            DataFixTypes.LEVEL);

    /**
     * Cached total across the whole server. {@link #isMarked} consults this
     * before touching a level's SavedData — a server with no marks anywhere
     * pays one volatile read, not a data lookup, on every check. Raised
     * whenever a level reindexes and refreshed by {@link MarkSweep} across
     * dimensions.
     */
    private static volatile int totalMarks = 0;

    private final List<Entry> marks;
    /**
     * Packed positions mirroring marks, for constant-time contains. It holds no dimension, so one
     * instance must only hold one level's marks. It must be rebuilt after every change to marks.
     */
    private final LongOpenHashSet index = new LongOpenHashSet();

    public MarkData() {
        this.marks = new ArrayList<>();
    }

    private MarkData(List<Entry> marks) {
        // Copied into an ArrayList so a decoded list can be mutated.
        this.marks = new ArrayList<>(marks);
        // Loading rebuilds the index and can raise the server-wide total before any sweep runs.
        reindex();
    }

    /** True iff some dimension has at least one mark — the gate's fast path. */
    public static boolean anyMarksExist() {
        return totalMarks > 0;
    }

    /** Whether {@code pos} in {@code level} is a marked block. */
    public static boolean isMarked(ServerLevel level, BlockPos pos) {
        // A stale-high total only costs a lookup. The total is never lowered below a level's real
        // count except by MarkSweep, so a zero here means no level holds marks.
        if (totalMarks <= 0) return false;
        // computeIfAbsent creates empty data for a level that has none yet.
        return level.getDataStorage().computeIfAbsent(TYPE).contains(pos);
    }

    public boolean contains(BlockPos pos) {
        return index.contains(pos.asLong());
    }

    /** Mark a block. Returns false (and does NOT update the store) if the
     *  position is already marked. */
    public boolean mark(ServerLevel level, BlockPos pos, String marker, long now) {
        // A duplicate leaves the first entry's marker, time and block untouched.
        if (contains(pos)) return false;
        BlockState state = level.getBlockState(pos);
        // Stores an immutable copy so later changes to a caller's mutable position can't move the
        // entry. The block id is what validate compares against later.
        marks.add(new Entry(level.dimension(), pos.immutable(), marker, now,
                BuiltInRegistries.BLOCK.getKey(state.getBlock())));
        // A full rebuild on each mark, O(marks).
        reindex();
        setDirty();
        return true;
    }

    /** Remove a marked position. Returns true if anything was removed. */
    public boolean unmark(BlockPos pos) {
        // mark refuses duplicates, so this removes at most one entry.
        boolean removed = marks.removeIf(e -> e.pos().equals(pos));
        if (removed) {
            reindex();
            setDirty();
        }
        return removed;
    }

    /** Entry for a marked position, if present. */
    public Entry find(BlockPos pos) {
        for (Entry e : marks) {
            if (e.pos().equals(pos)) return e;
        }
        return null;
    }

    public int count() {
        return marks.size();
    }

    /** Unmodifiable snapshot of the current entries. */
    public List<Entry> entriesView() {
        // A copy, so callers may iterate while marks are added or removed without
        // concurrent-modification errors.
        return List.copyOf(marks);
    }

    /** Entries whose stored dimension does not match {@code owner.dimension()}. */
    public List<Entry> dimensionMismatches(ServerLevel owner) {
        List<Entry> wrong = new ArrayList<>();
        for (Entry e : marks) {
            if (!e.dimension().equals(owner.dimension())) {
                wrong.add(e);
            }
        }
        return wrong;
    }

    /** Drop marks in loaded chunks whose block has since changed. Returns the
     *  positions cleaned up. */
    public List<BlockPos> validate(ServerLevel level) {
        List<BlockPos> cleaned = new ArrayList<>();
        Iterator<Entry> it = marks.iterator();
        boolean changed = false;
        while (it.hasNext()) {
            Entry e = it.next();
            // Entries in unloaded chunks are kept untouched and rechecked on a later sweep.
            // Skipping them also avoids loading chunks just to check.
            if (!level.isLoaded(e.pos())) continue;
            Block now = level.getBlockState(e.pos()).getBlock();
            Identifier nowId = BuiltInRegistries.BLOCK.getKey(now);
            if (!nowId.equals(e.block())) {
                // Removing through the iterator avoids a ConcurrentModificationException.
                it.remove();
                cleaned.add(e.pos());
                changed = true;
            }
        }
        // When nothing was dropped the save is not marked dirty and the index is left as is.
        if (changed) {
            reindex();
            setDirty();
        }
        return cleaned;
    }

    private void reindex() {
        index.clear();
        for (Entry e : marks) index.add(e.pos().asLong());
        recount();
    }

    private void recount() {
        // Only ever raises the global; lowering it is left to MarkSweep's
        // republish, so the fast path never skips a level that holds marks.
        totalMarks = Math.max(totalMarks, marks.size());
    }

    /** Sets the server-wide total directly; used by {@link MarkSweep} and tests. */
    public static void publishTotal(int total) {
        // The only way the total can fall; recount only raises it.
        totalMarks = total;
    }

    /** Testing seam — the gate total as it currently stands. */
    public static int totalMarksForTesting() {
        return totalMarks;
    }
}

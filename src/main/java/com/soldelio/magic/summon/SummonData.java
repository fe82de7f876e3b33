package com.soldelio.magic.summon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * The summon ledger: remembers every summoned entity, who cast it, and when it expires.
 *
 * <p>One ledger per dimension. A process-wide live total is published at every mutation point
 * (add/forget/sweep/death) so {@link #anyLive()} is a single volatile read.
 */
public class SummonData extends SavedData {

    /**
     * One summon's entry.
     *
     * @param entity            the summoned entity's UUID.
     * @param expiresAtGameTime game time at which the summon is due to vanish.
     * @param caster            the casting player's name.
     * @param casterId          the caster's UUID; {@link #UNKNOWN_CASTER} when none was saved.
     * @param type              the summoned entity type.
     * @param spell             the spell that made this summon.
     */
    public record Entry(UUID entity, long expiresAtGameTime, String caster, UUID casterId,
                        Identifier type, Identifier spell) {

        /** Fallback spell id for entries saved without one. */
        private static final Identifier UNKNOWN_SPELL =
                Identifier.fromNamespaceAndPath("jrhmagic", "unknown");
        /** Fallback caster id for entries saved without one. */
        public static final UUID UNKNOWN_CASTER = new UUID(0L, 0L);

        /**
         * caster_id and spell are optional on read. Entries saved without them load with
         * UNKNOWN_CASTER or UNKNOWN_SPELL instead of failing.
         */
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                UUIDUtil.CODEC.fieldOf("entity").forGetter(Entry::entity),
                Codec.LONG.fieldOf("expires_at").forGetter(Entry::expiresAtGameTime),
                Codec.STRING.fieldOf("caster").forGetter(Entry::caster),
                UUIDUtil.CODEC.optionalFieldOf("caster_id", UNKNOWN_CASTER).forGetter(Entry::casterId),
                Identifier.CODEC.fieldOf("type").forGetter(Entry::type),
                Identifier.CODEC.optionalFieldOf("spell", UNKNOWN_SPELL).forGetter(Entry::spell))
                .apply(inst, Entry::new));

        /** True once the summon has expired at {@code gameTime}. */
        public boolean isDue(long gameTime) {
            // Inclusive: an entry is due on the very tick its expiry equals the game time.
            return gameTime >= expiresAtGameTime;
        }

        /** Ticks left before this summon is due; negative once it is overdue. */
        public long remaining(long gameTime) {
            // Example: expiry 1200 at game time 1000 gives 200; at 1300 it gives -100.
            return expiresAtGameTime - gameTime;
        }
    }

    /**
     * Only the entry list is saved. The live total is process-wide and never written.
     */
    public static final Codec<SummonData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Entry.CODEC.listOf().fieldOf("summons").forGetter(d -> d.summons))
            .apply(inst, SummonData::new));

    /**
     * When a level has no saved ledger, computeIfAbsent builds an empty one through the
     * no-argument constructor.
     */
    public static final SavedDataType<SummonData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("jrhmagic", "summons"),
            SummonData::new, CODEC, DataFixTypes.LEVEL);

    /** The published process-wide count of ledgered summons. */
    private static volatile int liveTotal = 0;

    private final List<Entry> summons;

    public SummonData() {
        this.summons = new ArrayList<>();
    }

    private SummonData(List<Entry> summons) {
        // Copied into an ArrayList so add, forget and sweep can change it in place, whatever list
        // the codec produced.
        this.summons = new ArrayList<>(summons);
        recount(); // a loaded ledger may hold summons; contribute to the process-wide total
    }

    public static SummonData of(ServerLevel level) {
        // One ledger per level. It is loaded or created on first use and returned as the same
        // instance afterwards.
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    /** True when the published total says any summon is ledgered in any dimension. */
    public static boolean anyLive() {
        // Read without locking; volatile makes the latest published value visible to every thread.
        return liveTotal > 0;
    }

    /** The published process-wide total, for tests. */
    public static int liveCountForTesting() {
        return liveTotal;
    }

    /** Sets the published total. */
    public static void publishTotal(int total) {
        // Overwrites rather than adds. Callers pass the sum over every level, as
        // SummonSweep.republishTotal does.
        liveTotal = total;
    }

    public int count() {
        return summons.size();
    }

    /** Defensive copy; iterate this, never the live list. */
    public List<Entry> view() {
        // A snapshot: later adds and removals do not show in it.
        return List.copyOf(summons);
    }

    /** The entry for {@code id}, or null when the ledger has never heard of it. */
    public Entry find(UUID id) {
        // Linear scan; with duplicate UUIDs the first entry wins.
        for (Entry e : summons) {
            if (e.entity().equals(id)) {
                return e;
            }
        }
        return null;
    }

    public boolean isSummon(UUID id) {
        return find(id) != null;
    }

    /** This caster's ledgered summons of this spell, matched by caster UUID rather than name. */
    public List<Entry> byCasterAndSpell(UUID casterId, Identifier spell) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : summons) {
            if (e.casterId().equals(casterId) && e.spell().equals(spell)) {
                out.add(e);
            }
        }
        // Returned as a copy so callers can forget entries while iterating it, as replaceExisting
        // does.
        return List.copyOf(out);
    }

    /** Records an entity that has already been spawned. */
    public void add(Entry entry) {
        // Duplicates are not checked, so each spawned entity must be added once.
        summons.add(entry);
        recount();
        setDirty();
    }

    /** Drops the entry for this entity. Returns true if it was here at all. */
    public boolean forget(UUID id) {
        // removeIf drops every entry with this UUID, duplicates included.
        boolean removed = summons.removeIf(e -> e.entity().equals(id));
        if (removed) {
            recount();
            setDirty();
        }
        return removed;
    }

    /**
     * The outcome of one sweep pass.
     *
     * @param vanished     due summons found and vanished.
     * @param alreadyGone  due summons not found past the grace period, dropped from the ledger.
     * @param notReachable due summons not found yet within the grace period; kept for a later pass.
     */
    public record SweepResult(int vanished, int alreadyGone, int notReachable) {
    }

    /**
     * Vanishes every due summon that can be found in any loaded level. A due summon that is not loaded anywhere
     * is kept until {@link #GRACE_TICKS} past its expiry, then dropped.
     */
    public SweepResult sweep(MinecraftServer server, long gameTime) {
        int vanished = 0;
        int alreadyGone = 0;
        int notReachable = 0;
        boolean changed = false;

        // An explicit iterator lets entries be removed mid-pass without a
        // ConcurrentModificationException.
        Iterator<Entry> it = summons.iterator();
        while (it.hasNext()) {
            Entry entry = it.next();
            if (!entry.isDue(gameTime)) {
                continue;
            }
            Entity found = findAnywhere(server, entry.entity());
            if (found != null) {
                // The entity is vanished in whichever dimension it was found, not only this
                // ledger's.
                SummonVanish.vanish(found);
                it.remove();
                vanished++;
                changed = true;
            } else if (gameTime - entry.expiresAtGameTime() > GRACE_TICKS) {
                // Overdue past the grace period with no body found: drop the entry.
                it.remove();
                alreadyGone++;
                changed = true;
            } else {
                // Example: an entry expiring at 1000 is kept while unfound up to game time 25000
                // and dropped from 25001 on.
                notReachable++;
            }
        }
        // Only a pass that removed entries recounts and marks the save dirty.
        if (changed) {
            recount();
            setDirty();
        }
        return new SweepResult(vanished, alreadyGone, notReachable);
    }

    /** First loaded entity in any dimension with this UUID, or null. */
    public static Entity findAnywhere(MinecraftServer server, UUID id) {
        // Levels are searched in server order, and the first match is returned.
        for (ServerLevel level : server.getAllLevels()) {
            Entity found = level.getEntity(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Contributes this ledger's count to the process-wide {@link #liveTotal}. */
    private void recount() {
        // Max, not assign: this ledger's count stands alongside every other dimension's.
        liveTotal = Math.max(liveTotal, summons.size());
    }

    /** How long past expiry an entry whose entity cannot be found is kept before it is dropped. */
    public static final long GRACE_TICKS = 24000L;
}

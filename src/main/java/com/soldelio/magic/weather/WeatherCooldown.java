package com.soldelio.magic.weather;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Per-caster weather-cast cooldowns, persisted in the level's data storage.
 * <p>
 * One timer per caster, not per weather kind.
 */
public class WeatherCooldown extends SavedData {
    /**
     * One recorded weather cast: whose, and when they may try again.
     * <p>
     * Stores the absolute ready-at game time, never the remaining duration.
     */
    public record Entry(UUID caster, long readyAtGameTime) {
        /**
         * Field names are the saved format; renaming them stops existing saves from decoding.
         */
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                UUIDUtil.CODEC.fieldOf("caster").forGetter(Entry::caster),
                Codec.LONG.fieldOf("ready_at").forGetter(Entry::readyAtGameTime)
        ).apply(inst, Entry::new));

        /** Ticks remaining until this caster may cast again, or {@code 0} when ready. Never negative. */
        public long remaining(long gameTime) {
            // E.g. ready at 1000: at 900 gives 100, at 1200 gives 0.
            return Math.max(0, readyAtGameTime - gameTime);
        }
    }

    /**
     * Saved as a list; record keeps it at one entry per caster.
     */
    public static final Codec<WeatherCooldown> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Entry.CODEC.listOf().fieldOf("cooldowns").forGetter(d -> d.entries)
    ).apply(inst, WeatherCooldown::new));

    public static final SavedDataType<WeatherCooldown> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("jrhmagic", "weather_cooldown"),
            WeatherCooldown::new,
            CODEC,
            DataFixTypes.LEVEL
    );

    private final List<Entry> entries;

    /** Creates an empty ledger. */
    public WeatherCooldown() {
        this.entries = new ArrayList<>();
    }

    /** Internal - used by the {@link #CODEC} deserializer. */
    private WeatherCooldown(List<Entry> entries) {
        // Copied into an ArrayList because record and forgetExpired mutate it in place.
        this.entries = new ArrayList<>(entries);
    }

    /** The cooldown ledger in {@code level}'s data storage, created empty on first access. */
    public static WeatherCooldown of(ServerLevel level) {
        // Each level has its own data storage, so a caster's cooldown in one dimension does not
        // apply in another.
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    /** Ticks remaining on {@code caster}'s cooldown, measured from {@code gameTime}. {@code 0} = ready. */
    public long remainingFor(UUID caster, long gameTime) {
        for (Entry e : entries) {
            if (e.caster().equals(caster)) {
                return e.remaining(gameTime);
            }
        }
        // A caster with no entry counts as ready.
        return 0;
    }

    /**
     * Records that {@code caster} just cast weather lasting {@code durationTicks}, and must wait
     * twice that long before the next cast.
     * <p>
     * Replaces any prior entry for the caster.
     */
    public void record(UUID caster, long gameTime, long durationTicks) {
        // Wait is twice the duration: cast at 1000 for 6000 ticks gives ready at 13000.
        long readyAt = gameTime + durationTicks * 2L;
        // Removing before adding keeps exactly one entry per caster.
        entries.removeIf(e -> e.caster().equals(caster));
        entries.add(new Entry(caster, readyAt));
        setDirty();
    }

    /** Drops every entry whose cooldown has already elapsed. Returns count pruned. */
    public int forgetExpired(long gameTime) {
        int before = entries.size();
        // Drops entries whose ready time is at or before gameTime; dirty only if one was dropped.
        entries.removeIf(e -> e.remaining(gameTime) <= 0);
        if (entries.size() != before) {
            setDirty();
        }
        return before - entries.size();
    }

    /** How many casters are currently tracked. */
    public int count() {
        return entries.size();
    }

    /** An immutable snapshot of every recorded cooldown. */
    public List<Entry> view() {
        return List.copyOf(entries);
    }
}

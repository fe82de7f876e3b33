package com.soldelio.magic.tether;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Persistent ledger of {@link SoulTether Soul Tethers}, keyed by the caster.
 * <p>
 * One tether per caster: planting again replaces the previous one.
 */
public class TetherData extends SavedData {
    /**
     * A single tethered foothold: the planted block, its dimension's identifier, and the game time
     * at which it expires.
     */
    public record Tether(BlockPos origin, Identifier dimension, long expiresAtGameTime) {
        /**
         * Field names are the saved format; renaming them stops existing saves from decoding.
         */
        public static final Codec<Tether> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                BlockPos.CODEC.fieldOf("origin").forGetter(Tether::origin),
                Identifier.CODEC.fieldOf("dimension").forGetter(Tether::dimension),
                Codec.LONG.fieldOf("expires_at").forGetter(Tether::expiresAtGameTime)
        ).apply(inst, Tether::new));

        /** Whether the tether has expired as of {@code gameTime}. */
        public boolean isDue(long gameTime) {
            // Due at the expiry tick itself: expiring at 100, game time 100 is due.
            return gameTime >= expiresAtGameTime;
        }

        /** Ticks left, negative once due. */
        public long remaining(long gameTime) {
            // E.g. expiring at 100: at 70 gives 30, at 130 gives -30.
            return expiresAtGameTime - gameTime;
        }
    }

    /**
     * Caster UUIDs are written as strings, the form a codec map key needs.
     */
    private static final Codec<Map<UUID, Tether>> MAP_CODEC = Codec.unboundedMap(UUIDUtil.STRING_CODEC, Tether.CODEC);

    public static final Codec<TetherData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            MAP_CODEC.fieldOf("tethers").forGetter(d -> d.tethers)
    ).apply(inst, TetherData::new));

    /**
     * The id names the saved data; the no-arg constructor supplies the empty ledger when none is
     * saved.
     */
    public static final SavedDataType<TetherData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("jrhmagic", "soul_tethers"),
            TetherData::new,
            CODEC,
            DataFixTypes.LEVEL
    );

    private final Map<UUID, Tether> tethers;

    /** Creates an empty ledger. */
    public TetherData() {
        this.tethers = new HashMap<>();
    }

    /** Internal — used by the {@link #CODEC} deserializer. */
    private TetherData(Map<UUID, Tether> tethers) {
        // Copies into a HashMap so set and consume can mutate it whatever map the codec decoded.
        this.tethers = new HashMap<>(tethers);
    }

    /** Plants (or replaces) {@code caster}'s tether. Returns what it replaced, or {@code null}. */
    public Tether set(UUID caster, Tether tether) {
        Tether previous = tethers.put(caster, tether);
        // Marks the ledger for saving on every set, even an identical replacement.
        setDirty();
        return previous;
    }

    /** {@code caster}'s current tether, or {@code null} if none. */
    public Tether get(UUID caster) {
        return tethers.get(caster);
    }

    /** Removes and returns {@code caster}'s tether, or {@code null} if there was none. */
    public Tether consume(UUID caster) {
        Tether gone = tethers.remove(caster);
        // Dirty only when something was removed; consuming an absent caster does not force a save.
        if (gone != null) {
            setDirty();
        }
        return gone;
    }

    /** Every caster whose tether has expired as of {@code gameTime}. */
    public List<UUID> due(long gameTime) {
        // A fresh list, so callers may consume entries while walking it.
        List<UUID> out = new ArrayList<>();
        tethers.forEach((id, t) -> {
            if (t.isDue(gameTime)) {
                out.add(id);
            }
        });
        return out;
    }

    /** How many tethers are currently planted. */
    public int count() {
        return tethers.size();
    }

    /** An immutable snapshot of every planted tether, due or not. */
    public Map<UUID, Tether> view() {
        return Map.copyOf(tethers);
    }
}

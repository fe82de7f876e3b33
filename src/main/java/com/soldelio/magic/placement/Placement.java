package com.soldelio.magic.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One owner of space in the world: a thing someone put there, held against a
 * deadline.
 *
 * <p>Whether it is due is computed from the clock rather than stored: two
 * representations cannot disagree if there is only one.
 */
public record Placement(
        PlacementType type,
        BlockPos origin,
        List<Owned> owned,
        long expiresAtGameTime,
        String caster,
        boolean dispellable,
        BlockState expected,
        float power,
        UUID casterId,
        Optional<BlockPos> destination,
        Optional<Identifier> destinationLevel) {

    /** Sentinel: this placement never expires on its own. */
    public static final long PERMANENT = Long.MAX_VALUE;

    /** Sentinel caster: a fixture with no living owner. */
    public static final UUID NOBODY = new UUID(0L, 0L);

    /**
     * A block this placement put somewhere, alongside what was there before.
     */
    public record Owned(BlockPos pos, BlockState restore) {

        /**
         * "pos" and "restore" are keys in saved data, and PlacementMigration.convertRow looks up
         * "restore" by name. Renaming either stops existing saves from loading or migrating.
         */
        public static final Codec<Owned> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                BlockPos.CODEC.fieldOf("pos").forGetter(Owned::pos),
                BlockState.CODEC.fieldOf("restore").forGetter(Owned::restore)
        ).apply(inst, Owned::new));
    }

    /**
     * These keys are what is on disk. PlacementMigration.convertRow also reaches into "expected"
     * and "owned" by name, so keep those in step with it.
     */
    public static final Codec<Placement> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            PlacementType.CODEC.fieldOf("type").forGetter(Placement::type),
            BlockPos.CODEC.fieldOf("origin").forGetter(Placement::origin),
            Owned.CODEC.listOf().fieldOf("owned").forGetter(Placement::owned),
            // Long, because game time is a long.
            Codec.LONG.fieldOf("expires_at").forGetter(Placement::expiresAtGameTime),
            Codec.STRING.fieldOf("caster").forGetter(Placement::caster),
            Codec.BOOL.fieldOf("dispellable").forGetter(Placement::dispellable),
            BlockState.CODEC.fieldOf("expected").forGetter(Placement::expected),
            // Optional, because every placement written before this field existed lacks it
            // and they must keep loading, as a full hit at full intent.
            Codec.FLOAT.optionalFieldOf("power", 1.0f).forGetter(Placement::power),
            // Optional for the same reason: a placement written before casters were tracked
            // keeps loading, owned by nobody in particular.
            UUIDUtil.CODEC.optionalFieldOf("caster_id", NOBODY).forGetter(Placement::casterId),
            // Only a doorway has these; every other placement leaves them empty.
            BlockPos.CODEC.optionalFieldOf("destination").forGetter(Placement::destination),
            Identifier.CODEC.optionalFieldOf("destination_level").forGetter(Placement::destinationLevel)
    ).apply(inst, Placement::new));

    /**
     * Every path, the codec included, passes through here, so the owned list held is always an
     * unmodifiable copy. List.copyOf throws on a null list or a null element.
     */
    public Placement {
        owned = List.copyOf(owned);
    }

    /** The constructor for every placement that is not a doorway. */
    public Placement(PlacementType type, BlockPos origin, List<Owned> owned,
                     long expiresAtGameTime, String caster, boolean dispellable,
                     BlockState expected, float power, UUID casterId) {
        // Both doorway fields are empty, so the codec writes neither key for these placements.
        this(type, origin, owned, expiresAtGameTime, caster, dispellable, expected, power,
                casterId, Optional.empty(), Optional.empty());
    }

    /**
     * A Gate doorway: one side of a portal pair, leading to {@code destination}
     * in {@code destinationLevel}.
     */
    public static Placement doorway(PlacementType type, BlockPos origin, long expiresAtGameTime,
                                     String caster, BlockState expected, float power, UUID casterId,
                                     BlockPos destination, ResourceKey<Level> destinationLevel,
                                     List<Owned> owned) {
        // dispellable comes from the type, not the caller. The level is stored as its Identifier
        // because that is what the codec writes.
        return new Placement(type, origin, List.copyOf(owned), expiresAtGameTime, caster,
                type.dispellable(), expected, power, casterId, Optional.of(destination),
                Optional.of(destinationLevel.identifier()));
    }

    /** A placement at full power, owned by nobody. */
    public static Placement of(PlacementType type, BlockPos origin, List<Owned> owned,
                               long expiresAtGameTime, String caster, BlockState expected) {
        // Power 1.0 matches the codec's default for rows written without "power".
        return of(type, origin, owned, expiresAtGameTime, caster, expected, 1.0f, NOBODY);
    }

    /** As {@link #of(PlacementType, BlockPos, List, long, String, BlockState)}, at a given power. */
    public static Placement of(PlacementType type, BlockPos origin, List<Owned> owned,
                               long expiresAtGameTime, String caster, BlockState expected,
                               float power) {
        return of(type, origin, owned, expiresAtGameTime, caster, expected, power, NOBODY);
    }

    public static Placement of(PlacementType type, BlockPos origin, List<Owned> owned,
                               long expiresAtGameTime, String caster, BlockState expected,
                               float power, UUID casterId) {
        // As in doorway(), dispellable is taken from the type.
        return new Placement(type, origin, List.copyOf(owned), expiresAtGameTime, caster,
                type.dispellable(), expected, power, casterId, Optional.empty(), Optional.empty());
    }

    /** Whether the deadline has passed. Reads the clock, so it cannot go stale. */
    public boolean isDue(long gameTime) {
        // PERMANENT is never due, even when gameTime reaches Long.MAX_VALUE. For example, a
        // placement expiring at 100 is due at tick 100 and not at 99.
        return expiresAtGameTime != PERMANENT && gameTime >= expiresAtGameTime;
    }

    /** Ticks until the deadline; zero or negative once due, -1 for a permanent placement. */
    public long remaining(long gameTime) {
        // For example, a placement expiring at 100 gives 60 at tick 40 and -30 at tick 130. A
        // timed placement exactly one tick past its deadline also gives -1, so a result of -1
        // alone does not mean permanent.
        return expiresAtGameTime == PERMANENT ? -1 : expiresAtGameTime - gameTime;
    }

    /** Whether this placement owns the given position. */
    public boolean ownsPosition(BlockPos pos) {
        // Linear in the number of owned positions. The first match returns.
        for (Owned o : owned) {
            if (o.pos().equals(pos)) {
                return true;
            }
        }
        return false;
    }

    /** A copy carrying only the positions still worth holding. Records are immutable, so this returns a new one. */
    public Placement withOwned(List<Owned> remaining) {
        // The compact constructor copies remaining. An empty list is accepted here; retiring is
        // decided by the sweep.
        return new Placement(type, origin, remaining, expiresAtGameTime, caster, dispellable,
                expected, power, casterId, destination, destinationLevel);
    }
}

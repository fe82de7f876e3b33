package com.soldelio.magic.spell.effect;

import com.soldelio.magic.mark.RecallArrival;
import com.soldelio.magic.placement.Placement;
import com.soldelio.magic.placement.PlacementData;
import com.soldelio.magic.placement.PlacementType;
import com.soldelio.magic.spell.SpellPower;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Doorway transit for gate placements. An eligible entity that stays in a gate's doorway long enough
 * ({@link GateTransit}) is carried to the gate's bound destination on its destination level, landing
 * next to the far doorway where there is room so it is not caught by that doorway straight away.
 * Also closes gates whose frame has been broken and draws the doorway particles.
 */
public final class GateZone {
    /** The doorway's footprint radius around the gate's column. */
    public static final double RADIUS = 1.5D;

    /** The doorway's base uptime, scaled by cast power in {@link #durationTicks}. */
    public static final int BASE_DURATION_TICKS = 1200;

    private GateZone() {}

    /** The doorway volume of a gate at {@code origin}: its own block and the one above it. */
    public static AABB doorway(BlockPos origin) {
        // The box is one block wide and deep and two blocks tall, covering the origin block and
        // the block above it.
        return new AABB(origin).minmax(new AABB(origin.above()));
    }

    /**
     * Carry the entities in one {@code gate}'s doorway that have finished their dwell to the gate's
     * destination. Entities still on portal cooldown have it renewed and are left alone.
     *
     * @return how many entities crossed (0 when the destination is missing).
     */
    public static int carry(ServerLevel level, Placement gate) {
        // An unbound gate returns before any entity is visited, so no dwell accrues at it.
        ResourceKey<Level> destinationKey = destinationOf(gate);
        if (destinationKey == null) {
            return 0;
        }
        ServerLevel destination = level.getServer().getLevel(destinationKey);
        BlockPos bound = gate.destination().orElse(null);
        if (destination == null || bound == null) {
            return 0;
        }
        // The landing spot is worked out once per call and shared by every entity carried in that
        // call.
        BlockPos arrival = arrivalFor(destination, bound);
        long time = level.getGameTime();
        Identifier here = level.dimension().identifier();
        // The filter is eligible, not mayPass, so entities on cooldown are still found and can
        // have their cooldown renewed below.
        List<Entity> live = level.getEntities((Entity) null, volume(gate), GateZone::eligible);
        int carried = 0;
        for (Entity entity : live) {
            // An entity still on cooldown (e.g. just arrived) keeps it renewed while it stays in the doorway.
            if (entity.isOnPortalCooldown()) {
                entity.setPortalCooldown();
                continue;
            }
            // Only ticks spent off cooldown count toward the dwell. Until the tally reaches
            // DWELL_TICKS, the entity stays where it is.
            if (!GateTransit.dwell(entity, here, gate.origin())) {
                continue;
            }
            // Adding 0.5 to x and z centres the entity on the landing block, and y is the block's
            // floor. Zero velocity drops its momentum, and its yaw and pitch are kept.
            Entity moved = entity.teleport(new TeleportTransition(destination,
                    new Vec3(arrival.getX() + 0.5D, arrival.getY(), arrival.getZ() + 0.5D),
                    Vec3.ZERO, entity.getYRot(), entity.getXRot(), TeleportTransition.DO_NOTHING));
            // A null result counts as no crossing. The dwell is not cleared, so the entity's tally
            // is still at the threshold and the next call tries again at once.
            if (moved != null) {
                carried++;
                // Cooldown and a cleared dwell keep the arrival from being carried straight back.
                moved.setPortalCooldown();
                GateTransit.forget(moved);
                destination.sendParticles(ParticleTypes.PORTAL, arrival.getX() + 0.5D, arrival.getY() + 1.0D,
                        arrival.getZ() + 0.5D, 40, 0.4D, 0.8D, 0.4D, 0.3D);
            }
        }
        // The sound plays once per call, at the source gate, however many entities crossed.
        if (carried > 0) {
            level.playSound(null, gate.origin(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.BLOCKS, 0.8F, 0.9F);
        }
        return carried;
    }

    /** Whether an entity may pass through a doorway right now: alive, off cooldown and portal-capable. */
    public static boolean mayPass(Entity entity) {
        return entity.isAlive() && !entity.isOnPortalCooldown() && entity.canUsePortal(false);
    }

    /**
     * Whether an entity is picked up from a doorway at all. Unlike {@link #mayPass} this ignores the
     * portal cooldown, so a cooling-down entity is still found (and its cooldown renewed).
     */
    public static boolean eligible(Entity entity) {
        return entity.isAlive() && entity.canUsePortal(false);
    }

    /** An empty set of relative teleport components. */
    static Set<Relative> noRelatives() {
        return Set.of();
    }

    /**
     * The first horizontal neighbour of {@code landing} that fits a body and has a non-air block
     * beneath it, or {@code landing} itself when none does.
     */
    public static BlockPos stepClearOf(ServerLevel destinationLevel, BlockPos landing) {
        // Sides are tried in a fixed order (north, south, east, west), so the same world state
        // always gives the same landing.
        for (Direction side : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
            BlockPos beside = landing.relative(side);
            if (RecallArrival.fits(destinationLevel, beside)
                    && !destinationLevel.getBlockState(beside.below()).isAir()) {
                return beside;
            }
        }
        return landing;
    }

    /** The doorway volume of {@code gate}. */
    public static AABB volume(Placement gate) {
        return doorway(gate.origin());
    }

    /**
     * Where a carried entity lands near {@code farOrigin}: beside the far doorway if there is room,
     * otherwise on the doorway column itself if it fits, otherwise wherever
     * {@link RecallArrival#arrivalFor} settles it.
     */
    public static BlockPos arrivalFor(ServerLevel destinationLevel, BlockPos farOrigin) {
        BlockPos beside = stepClearOf(destinationLevel, farOrigin);
        // stepClearOf returns its input when no neighbour qualifies, so an unchanged position
        // means there was no room beside the doorway.
        if (!beside.equals(farOrigin)) {
            return beside;
        }
        return RecallArrival.fits(destinationLevel, farOrigin)
                ? farOrigin
                : RecallArrival.arrivalFor(destinationLevel, farOrigin);
    }

    /** The destination level key bound to {@code gate}, or null when it has none. */
    public static ResourceKey<Level> destinationOf(Placement gate) {
        Identifier id = gate.destinationLevel().orElse(null);
        return id == null
                ? null
                : ResourceKey.create(Registries.DIMENSION, id);
    }

    /** The doorway's uptime scaled by cast power. */
    public static int durationTicks(float power) {
        return SpellPower.scaleDuration(BASE_DURATION_TICKS, power);
    }

    /**
     * Close a gate whose frame is broken: fewer than five owned cells, or any owned cell no longer
     * holding the expected block. Cells still intact are restored to what they held before, and the
     * placement is forgotten. Nothing is judged while any part of the gate is unloaded.
     *
     * @return true when the gate was closed.
     */
    public static boolean closeIfBroken(ServerLevel level, PlacementData data, Placement gate) {
        // An unloaded gate is reported as not closed. It is judged again on a later call rather
        // than treated as broken.
        if (!level.isLoaded(gate.origin())) {
            return false;
        }
        // Having too few owned cells counts as broken even when every recorded cell still holds
        // the expected block.
        boolean broken = gate.owned().size() < GateFrame.FRAME_BLOCKS;
        for (Placement.Owned owned : gate.owned()) {
            // This returns before anything is restored, so a partly loaded gate is never
            // half-dismantled.
            if (!level.isLoaded(owned.pos())) {
                return false;
            }
            if (!level.getBlockState(owned.pos()).equals(gate.expected())) {
                broken = true;
            }
        }
        if (!broken) {
            return false;
        }
        for (Placement.Owned owned : gate.owned()) {
            // Only cells still holding the gate block are restored. A cell already changed to
            // something else is left as it is.
            if (level.getBlockState(owned.pos()).equals(gate.expected())) {
                level.setBlock(owned.pos(), owned.restore(), Block.UPDATE_ALL);
            }
        }
        // The placement is forgotten only after its cells are restored.
        data.forget(gate);
        level.playSound(null, gate.origin(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.BLOCKS, 0.7F, 0.6F);
        level.sendParticles(ParticleTypes.PORTAL, gate.origin().getX() + 0.5D, gate.origin().getY() + 1.0D,
                gate.origin().getZ() + 0.5D, 30, 0.4D, 0.8D, 0.4D, 0.2D);
        return true;
    }

    /** The gate placements recorded in {@code data}. */
    public static List<Placement> liveGates(PlacementData data) {
        // Only GATE placements are returned. doorwaysIn also includes WAYGATE.
        return data.ofType(PlacementType.GATE);
    }

    /** The placement kinds with a doorway, in the order {@link #doorwaysIn} collects them. */
    public static final List<PlacementType> DOORWAY_KINDS = List.of(PlacementType.GATE, PlacementType.WAYGATE);

    /** Every placement in {@code data} of a kind in {@link #DOORWAY_KINDS}. */
    public static List<Placement> doorwaysIn(PlacementData data) {
        // The list holds all GATE placements first, then all WAYGATE placements.
        List<Placement> out = new ArrayList<>();
        for (PlacementType kind : DOORWAY_KINDS) {
            out.addAll(data.ofType(kind));
        }
        return out;
    }

    /** Draw a doorway's portal and reverse-portal particles. */
    public static void draw(ServerLevel level, Placement gate) {
        level.sendParticles(ParticleTypes.PORTAL,
                gate.origin().getX() + 0.5D, gate.origin().getY() + 1.0D, gate.origin().getZ() + 0.5D,
                40, 0.45D, 1.0D, 0.45D, 0.05D);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                gate.origin().getX() + 0.5D, gate.origin().getY() + 1.6D, gate.origin().getZ() + 0.5D,
                12, 0.3D, 0.5D, 0.3D, 0.02D);
    }
}

package com.soldelio.magic.spell.effect;

import com.soldelio.magic.spell.SpellHostiles;
import com.soldelio.magic.spell.SpellOwnership;
import com.soldelio.magic.spell.Spells;
import com.soldelio.magic.summon.SummonData;
import com.soldelio.magic.summon.SummonTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Mirror Image's targeting pass. Every {@link #PASS_INTERVAL_TICKS} ticks, each hostile mob within
 * {@link #RADIUS} of a live decoy is set to target that decoy, unless it belongs to the decoy's caster.
 * When a decoy disappears, mobs near its last known position that still target it are released.
 */
public final class MirrorImageZone {
    /** How far from a decoy mobs are drawn to it. */
    public static final double RADIUS = 16.0D;
    /** Ticks between targeting passes. */
    public static final int PASS_INTERVAL_TICKS = 20;

    private MirrorImageZone() {}

    /** Subscribe the periodic targeting pass to every level's end-of-tick. */
    public static void register() {
        ServerTickEvents.END_LEVEL_TICK.register(MirrorImageZone::tick);
    }

    // Last known block position of every decoy seen by a pass, by level and decoy UUID. A decoy listed here but
    // no longer live has departed, and the mobs still targeting it are released (see releaseDeparted).
    private static final Map<ResourceKey<Level>, Map<UUID, BlockPos>> LAST_SEEN = new HashMap<>();

    public static void tick(ServerLevel level) {
        // The pass runs only on game times that are multiples of 20. For example, time 40 runs and
        // time 41 returns. Each level runs its own pass.
        if (level.getGameTime() % PASS_INTERVAL_TICKS != 0L) {
            return;
        }
        // Release runs first so that mobs freed from a departed decoy can be drawn onto a live
        // decoy in the same pass.
        releaseDeparted(level);
        drawAll(level);
    }

    /**
     * Record the positions of the live decoys, and for every previously seen decoy that is no longer
     * live, clear the target of each mob within {@link #RADIUS} of its last position that still targets it.
     *
     * @return the number of mobs released this pass.
     */
    public static int releaseDeparted(ServerLevel level) {
        Set<UUID> live = new HashSet<>();
        // Each level has its own record, created on first use and keyed by dimension.
        Map<UUID, BlockPos> seen = LAST_SEEN.computeIfAbsent(level.dimension(), key -> new HashMap<>());
        for (Entity decoy : liveDecoys(level)) {
            live.add(decoy.getUUID());
            // The position is refreshed on every pass, so a departed decoy is searched around
            // where the last pass saw it.
            seen.put(decoy.getUUID(), decoy.blockPosition());
        }
        int freed = 0;
        // Iterating over a copy of the keys lets entries be removed from the map inside the loop.
        for (var iter = new ArrayList<>(seen.keySet()).iterator(); iter.hasNext();) {
            UUID id = iter.next();
            if (live.contains(id)) {
                continue;  // still live: nothing to release
            }
            BlockPos where = seen.remove(id);
            if (where == null) {
                continue;
            }
            // The search area is a box, not a sphere, and it is not trimmed by distance. Unlike
            // draw, a mob near a box corner is still released.
            AABB box = new AABB(where).inflate(RADIUS);
            for (Mob mob : level.getEntitiesOfClass(Mob.class, box, m -> true)) {
                LivingEntity held = mob.getTargetUnchecked();
                // The target is matched by UUID, because the decoy entity itself can no longer be
                // looked up.
                if (held != null && held.getUUID().equals(id)) {
                    mob.setTarget(null);  // drop the target held on the departed decoy
                    freed++;
                }
            }
        }
        return freed;
    }

    /** Wipe the last-seen record — a per-test reset. */
    public static void clearForTesting() {
        LAST_SEEN.clear();
    }

    /** Draw the eligible mobs around every live decoy onto it. Returns how many mobs were drawn. */
    public static int drawAll(ServerLevel level) {
        int drawn = 0;
        for (Entity decoy : liveDecoys(level)) {
            // The cast holds because liveDecoys returns only LivingEntity instances.
            drawn += draw(level, (LivingEntity) decoy);
        }
        return drawn;
    }

    /** The live Mirror Image decoys on this level, taken from the summon records. */
    public static List<Entity> liveDecoys(ServerLevel level) {
        List<Entity> out = new ArrayList<>();
        for (SummonData.Entry e : SummonData.of(level).view()) {
            // Only summon records from Mirror Image are considered.
            if (!e.spell().equals(Spells.MIRROR_IMAGE.id())) {
                continue;
            }
            Entity found = level.getEntity(e.entity());
            // Entities that are unloaded, missing or dead are skipped.
            if (found instanceof LivingEntity && found.isAlive()) {
                out.add(found);
            }
        }
        return out;
    }

    /** Set every drawable mob within {@link #RADIUS} of {@code decoy} to target it. Returns how many. */
    public static int draw(ServerLevel level, LivingEntity decoy) {
        // The decoy's caster, resolved from its owner tag; null when unowned or offline.
        UUID ownerId = ownerOf(decoy);
        // With an unowned decoy or an offline caster, caster is null, and every hostile mob in
        // range is drawn.
        ServerPlayer caster = ownerId == null ? null : level.getServer().getPlayerList().getPlayer(ownerId);
        int drawn = 0;
        for (Mob mob : level.getEntitiesOfClass(Mob.class, decoy.getBoundingBox().inflate(RADIUS),
                m -> isDrawable(caster, decoy, m))) {
            // The search box reaches beyond RADIUS at its corners. This distance check trims it
            // back to a sphere measured between entity positions.
            if (decoy.distanceTo(mob) > RADIUS) {
                continue;  // inside the search box but beyond the radius
            }
            // Any current target is overwritten, and this repeats every pass while the mob stays
            // in range.
            mob.setTarget(decoy);
            drawn++;
        }
        return drawn;
    }

    /**
     * Whether {@code candidate} is drawn to {@code decoy}: a live, currently hostile mob other than the
     * decoy itself that does not belong to {@code caster}.
     */
    public static boolean isDrawable(ServerPlayer caster, LivingEntity decoy, Mob candidate) {
        if (candidate == decoy || !candidate.isAlive()) {
            return false;
        }
        // A mob that is not currently hostile is left with its own target.
        if (!SpellHostiles.isCurrentlyHostile(candidate)) {
            return false;
        }
        // A caster's own creatures are never turned onto their decoy.
        return caster == null || !SpellOwnership.belongsTo(caster, candidate);
    }

    private static UUID ownerOf(Entity decoy) {
        String owner = SummonTag.ownerOf(decoy);
        // A decoy with an empty owner string is treated as unowned.
        if (owner.isEmpty()) {
            return null;
        }
        try {
            return UUID.fromString(owner);
        } catch (IllegalArgumentException e) {
            // An owner string that does not parse as a UUID is also treated as unowned.
            return null;
        }
    }

}

package com.soldelio.magic.spell.effect;

import com.soldelio.magic.placement.Placement;
import com.soldelio.magic.placement.PlacementData;
import com.soldelio.magic.placement.PlacementType;
import com.soldelio.magic.placement.SanctuaryZone;
import com.soldelio.magic.placement.WardZone;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Sends barred mobs away from wards: both sanctuary zones and placed ward
 * sigils.
 */
public final class WardFlight {

    /** Navigation speed while fleeing. */
    public static final double FLEE_SPEED = 1.25D;

    /** Extra reach added to a ward's radius when looking for mobs to scatter. */
    public static final double MARGIN = 4.0D;

    /** Horizontal and vertical reach of the search for a place to flee to. */
    public static final int FLEE_DISTANCE = 16;
    public static final int FLEE_HEIGHT = 7;

    private WardFlight() {}

    /**
     * How far a ward reaches, from its type. Sanctuary reuses SanctuaryZone's
     * own figure.
     */
    public static double radiusOf(Placement ward) {
        // Sigils use WardZone's radius; every other type asks SanctuaryZone for its own.
        return ward.type() == PlacementType.WARD_SIGIL
                ? WardZone.RADIUS
                : SanctuaryZone.radiusOf(ward.type());
    }

    /**
     * Scatters every barred mob within one ward's radius plus the margin,
     * returning how many were told to leave.
     */
    public static int scatter(ServerLevel level, Placement ward) {
        // The search reaches 4 blocks beyond the ward, so a ward of radius 8 searches 12.
        double radius = radiusOf(ward) + MARGIN;
        Vec3 centre = Vec3.atCenterOf(ward.origin());
        // The box is the origin block's cube inflated by the radius. It is trimmed to a sphere
        // around the block centre below.
        AABB box = new AABB(ward.origin()).inflate(radius);

        int told = 0;
        // No entity is excluded. The predicate admits only PathfinderMob, which the cast below
        // relies on.
        for (Entity entity : level.getEntities((Entity) null, box, WardFlight::mayBeScattered)) {
            if (entity.position().distanceToSqr(centre) > radius * radius) continue;
            if (flee(level, ward, (PathfinderMob) entity)) told++;
        }
        return told;
    }

    /**
     * Sends one mob to a random position away from the ward. Returns whether
     * a path was started.
     */
    public static boolean flee(ServerLevel level, Placement ward, PathfinderMob mob) {
        // A random spot away from the ward within 16 blocks across and 7 up or down. It is null
        // when none is found.
        Vec3 away = DefaultRandomPos.getPosAway(mob, FLEE_DISTANCE, FLEE_HEIGHT,
                Vec3.atCenterOf(ward.origin()));
        if (away == null) return false;
        // moveTo is false when no path could be made, and such a mob is not counted.
        return mob.getNavigation().moveTo(away.x, away.y, away.z, FLEE_SPEED);
    }

    /** Every ward that exists here, sanctuary zone and placed sigil both. */
    public static List<Placement> wardsIn(ServerLevel level) {
        // Copied into a new list so adding sigils never alters the list SanctuaryZone returned.
        List<Placement> out = new ArrayList<>(SanctuaryZone.wardsIn(level));
        out.addAll(PlacementData.of(level).ofType(PlacementType.WARD_SIGIL));
        return out;
    }

    /** Whether an entity is a live pathfinding mob that sanctuary bars. */
    public static boolean mayBeScattered(Entity entity) {
        return entity instanceof PathfinderMob
                && entity.isAlive()
                && SanctuaryZone.isBarred(entity);
    }

    /**
     * Scatters around every ward whose origin is loaded; unloaded wards are
     * skipped.
     */
    public static int scatterAll(ServerLevel level) {
        int told = 0;
        for (Placement ward : wardsIn(level)) {
            // A ward whose origin is not loaded is skipped this pass and adds nothing to the
            // count.
            if (!level.isLoaded(ward.origin())) continue;
            told += scatter(level, ward);
        }
        return told;
    }
}

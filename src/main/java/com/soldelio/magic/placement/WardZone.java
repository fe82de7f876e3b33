package com.soldelio.magic.placement;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The area around a live {@link PlacementType#WARD_SIGIL}, which pushes hostile mobs out.
 */
public final class WardZone {

    /** Blocks. */
    public static final double RADIUS = 8.0;

    /** Blocks per tick. */
    public static final double REPEL_SPEED = 0.35;

    private WardZone() {}

    /** Whether {@code pos} is presently inside a live {@link PlacementType#WARD_SIGIL}. */
    public static boolean isWarded(ServerLevel level, BlockPos pos) {
        // A check across all levels that avoids building the ward list when no sigil is live.
        if (!PlacementData.anyLive(PlacementType.WARD_SIGIL)) return false; // the common case
        return nearestWard(level, pos) != null;
    }

    /** The originating block of any live ward covering {@code pos}, else {@code null}. */
    public static BlockPos nearestWard(ServerLevel level, BlockPos pos) {
        // Repeated here so that nearestWard is also cheap when called on its own.
        if (!PlacementData.anyLive(PlacementType.WARD_SIGIL)) return null;
        double r2 = RADIUS * RADIUS;
        for (Placement p : PlacementData.of(level).ofType(PlacementType.WARD_SIGIL)) {
            // Compares block positions directly, not block centres, against 8², 64. It returns the
            // first ward in list order within range, which need not be the closest.
            if (p.origin().distSqr(pos) <= r2) return p.origin();
        }
        return null;
    }

    /**
     * Pushes hostile mobs radially away from {@code ward}. Only mobs already inside the radius are
     * touched.
     *
     * @return how many mobs were turned
     */
    public static int repel(ServerLevel level, Placement ward) {
        Vec3 centre = Vec3.atCenterOf(ward.origin());
        // A coarse cube for the query. The predicate keeps only monsters within the 8-block
        // sphere.
        AABB box = new AABB(centre, centre).inflate(RADIUS);
        List<Mob> inside = level.getEntitiesOfClass(Mob.class, box,
                m -> m.isAlive()
                        && m.getType().getCategory() == MobCategory.MONSTER
                        && m.position().distanceToSqr(centre) <= RADIUS * RADIUS);
        for (Mob mob : inside) {
            Vec3 away = mob.position().subtract(centre);
            // A mob standing exactly on the centre has no direction, so it is pushed along +x.
            if (away.lengthSqr() < 1.0e-4) away = new Vec3(1, 0, 0);
            Vec3 push = away.normalize().scale(REPEL_SPEED);
            // Vertical velocity is kept. Because away is normalised with its y part included, a
            // mob far above or below the centre gets less than 0.35 horizontally; one directly
            // above gets none.
            mob.setDeltaMovement(push.x, mob.getDeltaMovement().y, push.z);
            mob.syncVelocity = true;
        }
        return inside.size();
    }
}

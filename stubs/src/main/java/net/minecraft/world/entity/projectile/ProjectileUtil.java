// Stand-in for Minecraft: finds the nearest entity whose (inflated) box a line segment passes through.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 from, Vec3 to, AABB box,
                                                     Predicate<Entity> filter, float inflate) {
        Entity best = null;
        double bestT = Double.MAX_VALUE;
        for (Entity entity : level.getEntities(shooter, box, filter)) {
            AABB target = entity.getBoundingBox().inflate(inflate);
            // A segment that starts inside the inflated box hits at its start here; Minecraft's
            // AABB.clip finds no face crossing then, so that entity is skipped.
            double t = segmentEntry(target, from, to);
            if (t >= 0.0 && t < bestT) {
                bestT = t;
                best = entity;
            }
        }
        if (best == null) {
            return null;
        }
        Vec3 at = new Vec3(from.x + (to.x - from.x) * bestT, from.y + (to.y - from.y) * bestT, from.z + (to.z - from.z) * bestT);
        return new EntityHitResult(best, at);
    }

    /** Fraction along from->to where the segment enters the box (0 when starting inside), or -1 if it misses. */
    private static double segmentEntry(AABB box, Vec3 from, Vec3 to) {
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        double enter = 0.0;
        double exit = 1.0;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-12) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) {
                    return -1.0;
                }
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis];
            double t2 = (max[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) {
                return -1.0;
            }
        }
        return enter;
    }
}

// Stand-in for Minecraft: random standable spots near a mob (no path finding: floor below, two clear blocks above).
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class DefaultRandomPos {
    private static final int ATTEMPTS = 10;

    private DefaultRandomPos() {
    }

    /** A spot within horizontal/vertical range that lies farther from {@code avoid} than the mob is now, or null. */
    public static Vec3 getPosAway(PathfinderMob mob, int horizontal, int vertical, Vec3 avoid) {
        Level level = mob.level();
        RandomSource random = level.getRandom();
        // Here the spot farthest from avoid wins and must beat this distance; Minecraft instead
        // samples in the direction away from avoid and keeps the candidate with the best walk
        // target value.
        double currentSqr = mob.position().distanceToSqr(avoid);
        Vec3 best = null;
        double bestSqr = currentSqr;
        for (int i = 0; i < ATTEMPTS; i++) {
            int x = (int) Math.floor(mob.getX()) + random.nextInt(2 * horizontal + 1) - horizontal;
            int z = (int) Math.floor(mob.getZ()) + random.nextInt(2 * horizontal + 1) - horizontal;
            int y = (int) Math.floor(mob.getY()) + random.nextInt(2 * vertical + 1) - vertical;
            BlockPos spot = standable(level, x, y, z, vertical);
            if (spot == null) {
                continue;
            }
            Vec3 candidate = new Vec3(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5);
            double d = candidate.distanceToSqr(avoid);
            if (d > bestSqr) {
                bestSqr = d;
                best = candidate;
            }
        }
        return best;
    }

    private static BlockPos standable(Level level, int x, int y, int z, int vertical) {
        for (int dy = 0; dy <= vertical; dy++) {
            for (int sign : new int[]{-1, 1}) {
                BlockPos feet = new BlockPos(x, y + sign * dy, z);
                if (clear(level, feet) && clear(level, feet.above()) && !clear(level, feet.below())) {
                    return feet;
                }
            }
        }
        return null;
    }

    private static boolean clear(Level level, BlockPos pos) {
        return level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    }
}

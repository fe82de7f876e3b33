// Stand-in for Minecraft: a mob's walk goal; the mob walks straight at it (no path finding).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 goal;
    private double speedModifier;
    private int ticksWalking;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        if (!mob.isAlive() || speedModifier <= 0.0) {
            return false;
        }
        this.goal = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        this.ticksWalking = 0;
        return true;
    }

    public boolean isInProgress() {
        return goal != null;
    }

    public void stop() {
        goal = null;
    }

    /** One step toward the goal; done when within half a block horizontally or after 200 ticks. */
    public void tick() {
        if (goal == null) {
            return;
        }
        double dx = goal.x - mob.getX();
        double dz = goal.z - mob.getZ();
        if (dx * dx + dz * dz < 0.25 || ++ticksWalking > 200) {
            stop();
            return;
        }
        mob.walkToward(goal.x, goal.z, speedModifier);
    }
}

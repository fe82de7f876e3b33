// Stand-in for Minecraft: a hostile mob that goes for the nearest player within 16 blocks.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Targets the nearest live, non-creative, non-spectator player within 16 blocks by one scan, with
 * no goals or line-of-sight check as in Minecraft.
 */
public abstract class Monster extends PathfinderMob implements Enemy {
    public static final double FOLLOW_RANGE = 16.0;

    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected LivingEntity findTarget(ServerLevel level) {
        Player best = null;
        double bestSqr = FOLLOW_RANGE * FOLLOW_RANGE;
        for (Player player : level.players()) {
            if (!player.isAlive() || player.isCreative() || player.isSpectator()) {
                continue;
            }
            double d = player.distanceToSqr(this);
            if (d <= bestSqr) {
                bestSqr = d;
                best = player;
            }
        }
        return best;
    }
}

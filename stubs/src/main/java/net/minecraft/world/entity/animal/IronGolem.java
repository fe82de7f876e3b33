// Stand-in for Minecraft: an iron golem: hunts nearby enemies, fights back when provoked.
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class IronGolem extends PathfinderMob implements NeutralMob {
    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineAttributes() {
        setBaseAttribute(Attributes.MAX_HEALTH, 100.0);
        setBaseAttribute(Attributes.ATTACK_DAMAGE, 15.0);
        setBaseAttribute(Attributes.MOVEMENT_SPEED, 0.25);
    }

    @Override
    protected LivingEntity findTarget(ServerLevel level) {
        // Picks any living Enemy within 16 blocks, creepers included, while Minecraft's iron golem
        // never targets creepers.
        return Golems.nearestEnemy(level, this, 16.0);
    }

    @Override
    protected int getExperienceReward(ServerLevel level, net.minecraft.world.entity.Entity killer) {
        return 0;
    }

    @Override
    public int getRemainingPersistentAngerTime() {
        return getPersistentAngerTime();
    }

    @Override
    public void setRemainingPersistentAngerTime(int ticks) {
        setPersistentAngerTime(ticks);
    }

    static final class Golems {
        private Golems() {
        }

        static LivingEntity nearestEnemy(ServerLevel level, Mob self, double range) {
            LivingEntity best = null;
            double bestSqr = range * range;
            for (Mob mob : level.getEntitiesOfClass(Mob.class, self.getBoundingBox().inflate(range), m -> m instanceof Enemy && m.isAlive())) {
                double d = mob.distanceToSqr(self);
                if (d <= bestSqr) {
                    bestSqr = d;
                    best = mob;
                }
            }
            return best;
        }
    }
}

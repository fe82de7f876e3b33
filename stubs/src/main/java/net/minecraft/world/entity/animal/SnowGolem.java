// Stand-in for Minecraft: a snow golem: takes the nearest enemy as its target (it deals no damage here).
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's snow golem, it extends PathfinderMob directly rather than AbstractGolem.
 */
public class SnowGolem extends PathfinderMob {
    public SnowGolem(EntityType<? extends SnowGolem> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineAttributes() {
        setBaseAttribute(Attributes.MAX_HEALTH, 4.0);
        setBaseAttribute(Attributes.ATTACK_DAMAGE, 0.0);
        setBaseAttribute(Attributes.MOVEMENT_SPEED, 0.2);
    }

    @Override
    protected LivingEntity findTarget(ServerLevel level) {
        return IronGolem.Golems.nearestEnemy(level, this, 10.0);
    }

    @Override
    protected int getExperienceReward(ServerLevel level, Entity killer) {
        return 0;
    }
}

// Stand-in for Minecraft: a skeleton: keeps 10 blocks off its target and shoots an arrow every 40 ticks.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

/**
 * Shoots every 40 ticks at any difficulty, needs no held bow and gives its arrows no spread,
 * unlike Minecraft, where the skeleton fires from a bow, faster on hard, with difficulty-based
 * inaccuracy.
 */
public class Skeleton extends Monster {
    public static final double SHOOT_RANGE = 15.0;
    public static final double KEEP_DISTANCE = 10.0;
    public static final int SHOOT_INTERVAL = 40;
    private int shootCooldown = SHOOT_INTERVAL;

    public Skeleton(EntityType<? extends Skeleton> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineAttributes() {
        setBaseAttribute(Attributes.MAX_HEALTH, 20.0);
        setBaseAttribute(Attributes.ATTACK_DAMAGE, 2.0);
        setBaseAttribute(Attributes.MOVEMENT_SPEED, 0.25);
    }

    @Override
    protected void chase(ServerLevel level, LivingEntity target) {
        lookAt(target);
        double d = distanceTo(target);
        if (d > KEEP_DISTANCE) {
            walkToward(target.getX(), target.getZ(), 1.0);
        }
        if (shootCooldown > 0) {
            shootCooldown--;
        }
        if (d <= SHOOT_RANGE && shootCooldown == 0) {
            shootCooldown = SHOOT_INTERVAL;
            Arrow arrow = new Arrow(level, this);
            double dx = target.getX() - getX();
            double dy = target.getY() + target.getBbHeight() / 3.0 - arrow.getY();
            double dz = target.getZ() - getZ();
            arrow.shoot(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.1, dz, 1.6F);
            level.addFreshEntity(arrow);
        }
    }
}

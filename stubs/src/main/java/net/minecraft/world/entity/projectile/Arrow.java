// Stand-in for Minecraft: an arrow: 2 damage on hit; stuck in a block it disappears after 1200 ticks.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

/**
 * Deals a flat 2 damage per hit, where Minecraft scales arrow damage by the arrow's speed.
 */
public class Arrow extends Projectile {
    public static final float BASE_DAMAGE = 2.0F;
    private int life;

    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, LivingEntity shooter) {
        this(EntityTypes.ARROW, level);
        setOwner(shooter);
        setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
    }

    @Override
    protected void onHitEntity(ServerLevel level, EntityHitResult hit) {
        hit.getEntity().hurtServer(level, level.damageSources().arrow(this, getOwner()), BASE_DAMAGE);
        discard();
    }

    @Override
    protected void tickInGround() {
        if (++life >= 1200) {
            discard();
        }
    }
}

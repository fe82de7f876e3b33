// Stand-in for Minecraft: a creeper: walks at its target and explodes after 30 ticks within 3 blocks.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    public static final int FUSE_TICKS = 30;
    public static final float EXPLOSION_RADIUS = 3.0F;
    private int swell;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineAttributes() {
        setBaseAttribute(Attributes.MAX_HEALTH, 20.0);
        setBaseAttribute(Attributes.ATTACK_DAMAGE, 0.0);
        setBaseAttribute(Attributes.MOVEMENT_SPEED, 0.25);
    }

    @Override
    protected void aiStep() {
        super.aiStep();
        LivingEntity target = getTarget();
        if (isNoAi() || !(level instanceof ServerLevel server)) {
            return;
        }
        if (target != null && isValidTarget(target) && distanceTo(target) < 3.0) {
            if (++swell >= FUSE_TICKS) {
                explode(server);
            }
        } else if (swell > 0) {
            swell--;
        }
    }

    private void explode(ServerLevel level) {
        dead = true;
        // Always uses radius 3, while in Minecraft a charged creeper doubles it and the creeper's
        // active effects linger as a cloud.
        level.explode(this, getX(), getY(), getZ(), EXPLOSION_RADIUS, Level.ExplosionInteraction.MOB);
        discard();
    }
}

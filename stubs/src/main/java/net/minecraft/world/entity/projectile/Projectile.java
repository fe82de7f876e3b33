// Stand-in for Minecraft: a flying thing with an owner; hits the first entity on its path, or stops at a block.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Flies, slows and lands here with fixed air drag and gravity, while Minecraft leaves flight to
 * subclasses such as arrows; shoot takes no inaccuracy and adds no random spread, and water does
 * not slow it.
 */
public abstract class Projectile extends Entity {
    private UUID ownerId;
    private Entity cachedOwner;
    protected boolean inGround;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.cachedOwner = owner;
        this.ownerId = owner == null ? null : owner.getUUID();
    }

    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) {
            return cachedOwner;
        }
        if (ownerId != null && level instanceof ServerLevel server) {
            cachedOwner = server.getEntity(ownerId);
            return cachedOwner;
        }
        return null;
    }

    /** Aims along (x, y, z) at {@code velocity} blocks per tick. */
    public void shoot(double x, double y, double z, float velocity) {
        double length = Math.sqrt(x * x + y * y + z * z);
        if (length < 1.0E-7) {
            return;
        }
        setDeltaMovement(x / length * velocity, y / length * velocity, z / length * velocity);
        setYRot((float) Math.toDegrees(Math.atan2(-x, z)));
        setXRot((float) -Math.toDegrees(Math.atan2(y, Math.sqrt(x * x + z * z))));
    }

    protected boolean canHitEntity(Entity target) {
        return target != getOwner() && target.isAlive() && target.isPickable() && !target.isSpectator();
    }

    protected double getDrag() {
        return 0.99;
    }

    @Override
    public void tick() {
        baseTick();
        if (isRemoved()) {
            return;
        }
        if (inGround) {
            tickInGround();
            return;
        }
        Vec3 motion = getDeltaMovement();
        Vec3 from = position().add(0.0, getBbHeight() / 2.0, 0.0);
        Vec3 to = from.add(motion);
        AABB search = getBoundingBox().expandTowards(motion).inflate(1.0);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(level, this, from, to, search, this::canHitEntity, 0.3F);
        if (hit != null && level instanceof ServerLevel server) {
            onHitEntity(server, hit);
            return;
        }
        move(MoverType.SELF, motion);
        if (horizontalCollision || verticalCollision) {
            inGround = true;
            setDeltaMovement(Vec3.ZERO);
            onHitBlock();
            return;
        }
        Vec3 after = getDeltaMovement();
        double drag = getDrag();
        setDeltaMovement(after.x * drag, after.y * drag - (isNoGravity() ? 0.0 : getGravity()), after.z * drag);
    }

    @Override
    protected double getGravity() {
        return 0.05;
    }

    protected void tickInGround() {
    }

    protected void onHitEntity(ServerLevel level, EntityHitResult hit) {
        discard();
    }

    protected void onHitBlock() {
    }
}

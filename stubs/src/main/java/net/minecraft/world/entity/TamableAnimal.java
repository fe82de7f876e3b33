// Stand-in for Minecraft: an animal that can be tamed and has an owner.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    private boolean tame;
    private UUID ownerId;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() {
        return tame;
    }

    public void setTame(boolean tame, boolean applyTamingSideEffects) {
        this.tame = tame;
        if (applyTamingSideEffects) {
            applyTamingSideEffects();
        }
    }

    protected void applyTamingSideEffects() {
    }

    public void setOwner(LivingEntity owner) {
        this.ownerId = owner == null ? null : owner.getUUID();
    }

    public UUID getOwnerUUID() {
        return ownerId;
    }

    public LivingEntity getOwner() {
        if (ownerId == null || level == null) {
            return null;
        }
        LivingEntity player = level.getPlayerByUUID(ownerId);
        if (player != null) {
            return player;
        }
        return level instanceof ServerLevel server && server.getEntity(ownerId) instanceof LivingEntity living ? living : null;
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return ownerId != null && entity != null && ownerId.equals(entity.getUUID());
    }

    /** A tame animal with nothing to fight follows its owner once it falls more than six blocks behind. */
    @Override
    protected void aiStep() {
        // Built in here for every tame animal, along with owner defense in findTarget; in
        // Minecraft, following and defending the owner are goals that only some tamable mobs, such
        // as wolves, register.
        super.aiStep();
        LivingEntity owner = tame && !isNoAi() && getTarget() == null ? getOwner() : null;
        if (owner != null && owner.level() == level && distanceToSqr(owner) > 36.0) {
            walkToward(owner.getX(), owner.getZ(), 1.0);
        }
    }

    /** A tame animal fights whoever hurt its owner, or whatever its owner last hurt. */
    @Override
    protected LivingEntity findTarget(ServerLevel level) {
        if (!tame) {
            return null;
        }
        LivingEntity owner = getOwner();
        if (owner == null) {
            return null;
        }
        LivingEntity threat = owner.getLastHurtByMob();
        if (threat == null || threat == this || isOwnedBy(threat)) {
            threat = owner.getLastHurtMob();
        }
        if (threat == null || threat == this || threat == owner
                || (threat instanceof TamableAnimal pet && owner.getUUID().equals(pet.getOwnerUUID()))) {
            return null;
        }
        return threat;
    }
}

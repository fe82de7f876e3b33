// Stand-in for Minecraft: a creature with a target: picks one, walks straight at it and strikes when adjacent.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Mob extends LivingEntity {
    public static final int ATTACK_INTERVAL = 20;

    private LivingEntity target;
    private boolean noAi;
    private boolean canPickUpLoot;
    private boolean persistenceRequired;
    private int attackCooldown;
    private int persistentAngerTime;
    private double walkX;
    private double walkZ;
    protected final PathNavigation navigation;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = new PathNavigation(this);
    }

    // ---- target ----

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public LivingEntity getTargetUnchecked() {
        return target;
    }

    /** A target is kept while alive, in this level and not a creative/spectator player. */
    protected boolean isValidTarget(LivingEntity candidate) {
        if (candidate == null || candidate == this || !candidate.isAlive() || candidate.level() != level) {
            return false;
        }
        return !(candidate instanceof Player player) || (!player.isCreative() && !player.isSpectator());
    }

    /** A new target when none is held (Monster: nearest player; golems: nearest enemy). */
    protected LivingEntity findTarget(ServerLevel level) {
        return null;
    }

    // ---- flags ----

    public boolean isNoAi() {
        return noAi;
    }

    /**
     * Only stores the flag, and nothing here picks items up, whereas Minecraft's mobs with it set
     * collect items lying near them.
     */
    public void setCanPickUpLoot(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    protected int getPersistentAngerTime() {
        return persistentAngerTime;
    }

    protected void setPersistentAngerTime(int ticks) {
        this.persistentAngerTime = Math.max(0, ticks);
    }

    // ---- interaction ----

    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // ---- AI ----

    @Override
    protected void beforeEffects() {
        if (noAi || !(level instanceof ServerLevel server)) {
            return;
        }
        if (this instanceof NeutralMob neutral && neutral.isAngry()) {
            neutral.setRemainingPersistentAngerTime(neutral.getRemainingPersistentAngerTime() - 1);
            if (!neutral.isAngry()) {
                setTarget(null);
            }
        }
        if (target != null && !isValidTarget(target)) {
            setTarget(null);
        }
        if (target == null) {
            LivingEntity found = findTarget(server);
            if (found != null && isValidTarget(found)) {
                setTarget(found);
            }
        }
    }

    @Override
    protected Vec3 getWalkIntent() {
        return walkX == 0.0 && walkZ == 0.0 ? Vec3.ZERO : new Vec3(walkX, 0.0, walkZ);
    }

    public void stopWalking() {
        walkX = 0.0;
        walkZ = 0.0;
    }

    @Override
    protected void aiStep() {
        stopWalking();
        if (attackCooldown > 0) {
            attackCooldown--;
        }
        if (noAi || !(level instanceof ServerLevel server)) {
            return;
        }
        if (navigation.isInProgress()) {
            navigation.tick();
            return;
        }
        if (target != null && isValidTarget(target)) {
            chase(server, target);
        }
    }

    /** Walks at the target; strikes with ATTACK_DAMAGE every {@link #ATTACK_INTERVAL} ticks when adjacent. */
    protected void chase(ServerLevel level, LivingEntity target) {
        lookAt(target);
        if (isWithinMeleeRange(target)) {
            if (attackCooldown == 0 && getAttributeValue(Attributes.ATTACK_DAMAGE) > 0.0) {
                attackCooldown = ATTACK_INTERVAL;
                doHurtTarget(level, target);
            }
        } else {
            walkToward(target.getX(), target.getZ(), 1.0);
        }
    }

    public boolean isWithinMeleeRange(Entity other) {
        double reach = (getBbWidth() + other.getBbWidth()) / 2.0 + 0.8;
        double dx = other.getX() - getX();
        double dz = other.getZ() - getZ();
        boolean vertical = other.getY() < getY() + getBbHeight() + 0.5 && other.getY() + other.getBbHeight() > getY() - 0.5;
        return vertical && dx * dx + dz * dz <= reach * reach;
    }

    /**
     * Snaps the yaw to face the other entity at once and leaves pitch unchanged, while Minecraft's
     * Mob.lookAt turns both yaw and pitch by at most given steps per call.
     */
    public void lookAt(Entity other) {
        double dx = other.getX() - getX();
        double dz = other.getZ() - getZ();
        if (dx * dx + dz * dz > 1.0E-6) {
            setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        }
    }

    /**
     * Walks toward (x, z) this tick at MOVEMENT_SPEED x modifier blocks per tick (added to the momentum, so
     * knock-backs still carry); jumps when blocked.
     */
    public void walkToward(double x, double z, double speedModifier) {
        double dx = x - getX();
        double dz = z - getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        double speed = getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier;
        if (distance < 1.0E-3 || speed <= 0.0) {
            stopWalking();
            return;
        }
        double step = Math.min(speed, distance);
        walkX = dx / distance * step;
        walkZ = dz / distance * step;
        setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        if (horizontalCollision && onGround()) {
            jumpFromGround();
        }
    }

    /** Enemies and provoked neutral mobs turn on whoever hurt them. */
    @Override
    protected void onHurtBy(ServerLevel level, DamageSource source) {
        if (noAi || !(source.getEntity() instanceof LivingEntity attacker) || attacker == this) {
            return;
        }
        if (this instanceof NeutralMob neutral) {
            neutral.startPersistentAngerTimer();
            setTarget(attacker);
        } else if (this instanceof net.minecraft.world.entity.monster.Enemy && isValidTarget(attacker)) {
            setTarget(attacker);
        }
    }

    @Override
    protected int getExperienceReward(ServerLevel level, Entity killer) {
        // Fixed at 5 for any Enemy and 1 for every other mob, unlike Minecraft, where each mob
        // type sets its own experience value.
        return this instanceof net.minecraft.world.entity.monster.Enemy ? 5 : 1;
    }
}

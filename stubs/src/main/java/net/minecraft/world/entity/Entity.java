// Stand-in for Minecraft: a thing in a level with position, motion, block collision, fire, tags and removal.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    public static final double GRAVITY = 0.08;

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }
    }

    private final EntityType<?> type;
    protected Level level;
    private final int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    protected boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public double fallDistance;
    /** Set when the motion was changed from outside and should be sent to clients (no clients here). */
    public boolean syncVelocity;
    /** Ticks left during which further damage is refused (only damage above the last hit gets through). */
    public int damageCooldownTime;
    public int tickCount;
    private final Set<String> tags = new HashSet<>();
    private int remainingFireTicks;
    private int airSupply = 300;
    private boolean noGravity;
    private boolean invisible;
    private boolean shiftKeyDown;
    private int portalCooldown;
    private RemovalReason removalReason;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    // ---- identity ----

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level == null ? null : level.getServer();
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        // This is always the type's description here; Minecraft shows an entity's custom name
        // first when one is set.
        return type.getDescription();
    }

    public void sendSystemMessage(Component message) {
    }

    // ---- position and rotation ----

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void snapTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    /** Horizontal facing from the yaw: 0 = south, 90 = west, 180 = north, 270 = east. */
    public Direction getDirection() {
        int quarter = Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4);
        return switch (quarter) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(-Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public float getBbWidth() {
        // Width, height and eye height come straight from the type here, so unlike Minecraft they
        // never change with pose or scale.
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public float getEyeHeight() {
        return type.getEyeHeight();
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    // ---- motion ----

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        this.deltaMovement = new Vec3(dx, dy, dz);
    }

    public void push(double dx, double dy, double dz) {
        this.deltaMovement = new Vec3(deltaMovement.x + dx, deltaMovement.y + dy, deltaMovement.z + dz);
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    protected double getGravity() {
        // Every entity falls at 0.08 per tick here; in Minecraft the base Entity has no gravity
        // and each kind sets its own, such as 0.08 for living entities and 0.04 for items.
        return GRAVITY;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    /**
     * Moves by {@code movement}, stopping at blocks with a non-empty collision shape (each treated as a
     * full cube). Sets onGround and the collision flags, keeps the fall distance and deals fall damage on
     * landing.
     */
    public void move(MoverType type, Vec3 movement) {
        double half = getBbWidth() / 2.0;
        double height = getBbHeight();
        double[] box = {x - half, y, z - half, x + half, y + height, z + half};
        // Axes are clipped in the fixed order y, x, z, and a blocked horizontal move never steps
        // up; Minecraft lets an entity climb a ledge up to its step height, 0.6 by default for
        // living entities.
        double dy = clipAxis(box, 1, movement.y);
        box[1] += dy;
        box[4] += dy;
        double dx = clipAxis(box, 0, movement.x);
        box[0] += dx;
        box[3] += dx;
        double dz = clipAxis(box, 2, movement.z);
        setPos(x + dx, y + dy, z + dz);

        boolean hitX = dx != movement.x;
        boolean hitZ = dz != movement.z;
        this.horizontalCollision = hitX || hitZ;
        this.verticalCollision = dy != movement.y;
        boolean landed = verticalCollision && movement.y < 0.0;
        this.onGround = landed;
        if (hitX || hitZ || verticalCollision) {
            deltaMovement = new Vec3(hitX ? 0.0 : deltaMovement.x, verticalCollision ? 0.0 : deltaMovement.y,
                    hitZ ? 0.0 : deltaMovement.z);
        }
        checkFallDamage(dy, landed);
    }

    protected void checkFallDamage(double dy, boolean onGroundNow) {
        if (onGroundNow) {
            if (fallDistance > 0.0) {
                causeFallDamage(fallDistance);
            }
            fallDistance = 0.0;
        } else if (dy < 0.0) {
            fallDistance -= dy;
        } else if (dy > 0.0) {
            fallDistance = 0.0;
        }
    }

    protected void causeFallDamage(double distance) {
    }

    /** How far the box may move along one axis (0=x, 1=y, 2=z) before touching a solid block. */
    private double clipAxis(double[] box, int axis, double move) {
        if (move == 0.0 || level == null) {
            return move;
        }
        final double eps = 1.0E-7;
        double min = box[axis];
        double max = box[axis + 3];
        int lo;
        int hi;
        if (move > 0) {
            lo = (int) Math.floor(max - eps);
            hi = (int) Math.floor(max + move - eps);
        } else {
            lo = (int) Math.floor(min + move + eps);
            hi = (int) Math.floor(min + eps) - 1;
        }
        int a1 = (axis + 1) % 3;
        int a2 = (axis + 2) % 3;
        int a1lo = (int) Math.floor(box[a1] + eps);
        int a1hi = (int) Math.floor(box[a1 + 3] - eps);
        int a2lo = (int) Math.floor(box[a2] + eps);
        int a2hi = (int) Math.floor(box[a2 + 3] - eps);
        double allowed = move;
        int[] c = new int[3];
        for (int i = lo; i <= hi; i++) {
            for (int j = a1lo; j <= a1hi; j++) {
                for (int k = a2lo; k <= a2hi; k++) {
                    c[axis] = i;
                    c[a1] = j;
                    c[a2] = k;
                    if (!isSolid(new BlockPos(c[0], c[1], c[2]))) {
                        continue;
                    }
                    if (move > 0) {
                        double gap = i - max;
                        if (gap >= -eps && gap < allowed) {
                            allowed = Math.max(0.0, gap);
                        }
                    } else {
                        double gap = (i + 1) - min;
                        if (gap <= eps && gap > allowed) {
                            allowed = Math.min(0.0, gap);
                        }
                    }
                }
            }
        }
        return allowed;
    }

    private boolean isSolid(BlockPos pos) {
        return !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    }

    /** Extra motion for this tick that is not momentum (a mob's walking); none for plain entities. */
    protected Vec3 getWalkIntent() {
        return Vec3.ZERO;
    }

    /**
     * Movement (momentum plus walk intent) through {@link #move}, then gravity (0.08) and drag on the momentum
     * (0.98; 0.6 horizontally on the ground).
     */
    protected void applyPhysics() {
        Vec3 walk = getWalkIntent();
        move(MoverType.SELF, walk == Vec3.ZERO ? deltaMovement
                : new Vec3(deltaMovement.x + walk.x, deltaMovement.y + walk.y, deltaMovement.z + walk.z));
        Vec3 after = deltaMovement;
        double dy = noGravity ? after.y : after.y - getGravity();
        // Ground drag is a flat 0.6 here; Minecraft takes ground drag from the friction of the
        // block underneath.
        double horizontalDrag = onGround ? 0.6 : 0.98;
        deltaMovement = new Vec3(after.x * horizontalDrag, dy * 0.98, after.z * horizontalDrag);
    }

    public void tick() {
        baseTick();
        applyPhysics();
    }

    public void baseTick() {
        tickCount++;
        if (portalCooldown > 0) {
            portalCooldown--;
        }
        if (damageCooldownTime > 0) {
            damageCooldownTime--;
        }
        if (level != null && level.getBlockState(blockPosition()).getBlock() instanceof BaseFireBlock) {
            igniteForSeconds(8.0F);
        }
        if (remainingFireTicks > 0) {
            // Here a fire-immune entity burns down one tick at a time; Minecraft takes 4 ticks a
            // tick off a fire-immune entity's fire.
            if (!fireImmune() && remainingFireTicks % 20 == 0 && level instanceof ServerLevel server) {
                hurtServer(server, server.damageSources().onFire(), 1.0F);
            }
            remainingFireTicks--;
        }
    }

    // ---- damage, fire, air ----

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public void kill(ServerLevel level) {
        remove(RemovalReason.KILLED);
    }

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public void igniteForSeconds(float seconds) {
        igniteForTicks((int) Math.floor(seconds * 20.0F));
    }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) {
            remainingFireTicks = ticks;
        }
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0 && !fireImmune();
    }

    public void setAirSupply(int air) {
        this.airSupply = air;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    // ---- tags ----

    public Set<String> entityTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    public boolean removeTag(String tag) {
        return tags.remove(tag);
    }

    // ---- state queries ----

    public boolean isPickable() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        return InteractionResult.PASS;
    }

    // ---- removal ----

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    protected void setRemoved(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    // ---- portals and teleports ----

    public boolean isOnPortalCooldown() {
        return portalCooldown > 0;
    }

    public void setPortalCooldown() {
        portalCooldown = getDimensionChangingDelay();
    }

    public int getDimensionChangingDelay() {
        return 300;
    }

    public boolean canUsePortal(boolean allowPassengers) {
        return isAlive();
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives,
                              float yRot, float xRot, boolean resetCamera) {
        double nx = relatives.contains(Relative.X) ? getX() + x : x;
        double ny = relatives.contains(Relative.Y) ? getY() + y : y;
        double nz = relatives.contains(Relative.Z) ? getZ() + z : z;
        float nyRot = relatives.contains(Relative.Y_ROT) ? getYRot() + yRot : yRot;
        float nxRot = relatives.contains(Relative.X_ROT) ? getXRot() + xRot : xRot;
        if (level != this.level) {
            if (!(this.level instanceof ServerLevel)) {
                return false;
            }
            changeLevel(level);
        }
        snapTo(nx, ny, nz, nyRot, nxRot);
        fallDistance = 0.0;
        return true;
    }

    /** Moves this entity to the transition's level and position; the same object is kept. */
    public Entity teleport(TeleportTransition transition) {
        if (isRemoved()) {
            return null;
        }
        ServerLevel target = transition.newLevel();
        // Here this object is kept when it crosses levels; Minecraft creates a copy of a
        // non-player entity in the target level and removes the original as CHANGED_DIMENSION.
        if (target != level) {
            changeLevel(target);
        }
        Set<Relative> relatives = transition.relatives();
        Vec3 pos = transition.position();
        double nx = relatives.contains(Relative.X) ? getX() + pos.x : pos.x;
        double ny = relatives.contains(Relative.Y) ? getY() + pos.y : pos.y;
        double nz = relatives.contains(Relative.Z) ? getZ() + pos.z : pos.z;
        float nyRot = relatives.contains(Relative.Y_ROT) ? getYRot() + transition.yRot() : transition.yRot();
        float nxRot = relatives.contains(Relative.X_ROT) ? getXRot() + transition.xRot() : transition.xRot();
        snapTo(nx, ny, nz, nyRot, nxRot);
        setDeltaMovement(transition.deltaMovement());
        fallDistance = 0.0;
        if (transition.postTeleportTransition() != null) {
            transition.postTeleportTransition().onTransition(this);
        }
        return this;
    }

    /** Host member: leaves the current level and joins {@code target} (the level drops entities whose level changed). */
    protected void changeLevel(ServerLevel target) {
        Level origin = this.level;
        this.level = target;
        target.addFreshEntity(this);
        if (origin instanceof ServerLevel from) {
            if (this instanceof ServerPlayer player) {
                ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.invoker().afterChangeLevel(player, from, target);
            } else {
                ServerEntityLevelChangeEvents.AFTER_ENTITY_CHANGE_LEVEL.invoker().afterChangeLevel(this, this, from, target);
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + String.format("%.2f", x)
                + ", y=" + String.format("%.2f", y) + ", z=" + String.format("%.2f", z) + "]";
    }
}

package com.soldelio.magic.placement;

import com.soldelio.magic.spell.SpellPower;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Holds hostile mobs at bay around a live {@link PlacementType#SANCTUARY}.
 *
 * <p>Three ways:
 *
 * <ul>
 * <li>a barred mob's movement is clamped, so it stops at the hoop;</li>
 * <li>a projectile inside the hoop fired by a barred owner outside is destroyed;</li>
 * <li>a projectile fired by something standing <em>inside</em> is spared.</li>
 * </ul>
 *
 * <p>It turns no mob that is already inside — a sanctuary stops what is coming, it does not sweep
 * the room.
 */
public final class SanctuaryZone {

    /** Blocks. */
    public static final double RADIUS = 24;

    /**
     * This is 24 squared, 576. Only inside(BlockPos, Vec3) uses it, so that check ignores the
     * wider consecrated radius.
     */
    private static final double RADIUS_SQR = RADIUS * RADIUS;

    /** Radius of a consecrated ward, in blocks. */
    public static final double RADIUS_CONSECRATED = 32.0;

    private SanctuaryZone() {}

    /**
     * Adding a type here is enough to make clamp, wardsIn and stopProjectiles treat it as a ward.
     * Map.of gives no iteration order, so wardsIn returns wards in no fixed order.
     */
    private static final Map<PlacementType, Double> WARD_RADII = Map.of(
            PlacementType.SANCTUARY, RADIUS,
            PlacementType.CONSECRATED_GROUND, RADIUS_CONSECRATED);

    /** What useful life a cast of strength 1 gets. 15 minutes. */
    public static final int BASE_DURATION_TICKS = 20 * 60 * 15;

    /** The radius a ward of this type holds; {@link #RADIUS} for any other type. */
    public static double radiusOf(PlacementType type) {
        // Any type not in WARD_RADII gets 24 blocks.
        return WARD_RADII.getOrDefault(type, RADIUS);
    }

    /**
     * Whether any ward type is live. Checked first so a level with no ward in it skips the
     * per-entity scan.
     */
    public static boolean anyWardLive() {
        for (PlacementType type : WARD_RADII.keySet()) {
            if (PlacementData.anyLive(type)) return true;
        }
        return false;
    }

    /** Every live ward in the level. */
    public static List<Placement> wardsIn(ServerLevel level) {
        List<Placement> out = new ArrayList<>();
        for (var type : WARD_RADII.keySet()) {
            if (PlacementData.anyLive(type)) out.addAll(PlacementData.of(level).ofType(type));
        }
        return out;
    }

    /** Whether a point falls inside the ward's circle. */
    public static boolean insideWard(Placement ward, Vec3 point) {
        double r = radiusOf(ward.type());
        // Measured from the block centre, with the origin's coordinates plus 0.5. The rim counts
        // as inside. For a consecrated ward the limit is 32², 1024.
        return Vec3.atCenterOf(ward.origin()).distanceToSqr(point) <= r * r;
    }

    /** Duration for this placement's own strength. */
    public static int durationTicks(float power) {
        return SpellPower.scaleDuration(BASE_DURATION_TICKS, power);
    }

    /** What the dome keeps out: monsters, by mob category. */
    public static boolean isBarred(Entity entity) {
        return entity.getType().getCategory() == MobCategory.MONSTER;
    }

    public static boolean inside(BlockPos origin, Vec3 point) {
        // Always uses the 24-block sanctuary radius, whatever ward is at the origin.
        return Vec3.atCenterOf(origin).distanceToSqr(point) <= RADIUS_SQR;
    }

    /**
     * Stops a barred entity outside a live ward from stepping into it.
     *
     * <p>Clamping the walk leaves it where it started, so the same call stops it again next tick.
     */
    public static Vec3 clamp(Entity entity, Vec3 delta) {
        // The cheapest checks come first, so most calls return delta unchanged before any ward
        // list is built.
        if (!anyWardLive()) return delta;
        if (!isBarred(entity)) return delta;
        // On a client level the step passes through untouched; only the server clamps.
        if (!(entity.level() instanceof ServerLevel level)) return delta;
        // A zero-length step cannot cross the hoop.
        if (delta.lengthSqr() == 0) return delta;

        Vec3 from = entity.position();
        Vec3 out = delta;
        for (Placement sanctuary : wardsIn(level)) {
            Vec3 centre = Vec3.atCenterOf(sanctuary.origin());
            double radius = radiusOf(sanctuary.type());
            double wardSqr = radius * radius;
            // Only a step that would carry it from outside across the hoop.
            if (centre.distanceToSqr(from) <= wardSqr) continue;
            if (centre.distanceToSqr(from.add(out)) > wardSqr) continue;
            // Each ward the step would cross trims the already-trimmed step, so where wards
            // overlap the trims add up.
            out = withoutInwardComponent(from, centre, out);
        }
        return out;
    }

    /** {@code delta} with its component towards {@code centre} removed; zero if {@code from} is the centre. */
    public static Vec3 withoutInwardComponent(Vec3 from, Vec3 centre, Vec3 delta) {
        // Removing only the inward part lets the entity slide along the hoop rather than sticking.
        Vec3 outward = from.subtract(centre);
        // Guards the normalize against a near-zero length. In clamp, from is always outside the
        // ward, so this case does not arise there.
        if (outward.lengthSqr() < 1.0e-8) return Vec3.ZERO;
        outward = outward.normalize();

        // Positive when the step heads towards the centre. Example: outward (1,0,0) and delta
        // (-0.3,0,0.2) give inward 0.3. The result is (0,0,0.2), which slides along the hoop.
        double inward = -delta.dot(outward);
        // A step that is tangential or already heading away is returned unchanged.
        if (inward <= 0) return delta;

        return delta.add(outward.scale(inward));
    }

    /**
     * Destroys projectiles inside the ward that were fired by a barred owner standing outside it, and
     * returns how many.
     *
     * <p>A projectile owned by someone standing inside is left alone.
     */
    public static int stopProjectiles(ServerLevel level, Placement sanctuary) {
        Vec3 centre = Vec3.atCenterOf(sanctuary.origin());
        double radius = radiusOf(sanctuary.type());
        double wardSqr = radius * radius;
        // This cube of side 2r is only a coarse query bound. The predicate trims the result to the
        // sphere.
        AABB box = new AABB(centre, centre).inflate(radius);

        List<Projectile> caught = level.getEntitiesOfClass(Projectile.class, box,
                projectile -> projectile.isAlive() && centre.distanceToSqr(projectile.position()) <= wardSqr
                        && barred(centre, projectile, wardSqr));

        // Discarding happens after the query has returned its list, not inside the predicate.
        for (Projectile projectile : caught) {
            level.sendParticles(ParticleTypes.END_ROD, projectile.getX(), projectile.getY(),
                    projectile.getZ(), 6, 0.1, 0.1, 0.1, 0.02);
            projectile.discard();
        }
        return caught.size();
    }

    private static boolean barred(Vec3 centre, Projectile projectile, double wardSqr) {
        Entity owner = projectile.getOwner();
        // A projectile with no owner is never stopped.
        if (owner == null) return false;
        if (!isBarred(owner)) return false;
        // Owners standing inside the ward keep their projectiles.
        return centre.distanceToSqr(owner.position()) > wardSqr;
    }

    /** A thin ring of end rod particles at the ward's rim. */
    public static void draw(ServerLevel level, Placement sanctuary) {
        Vec3 centre = Vec3.atCenterOf(sanctuary.origin());
        double radius = radiusOf(sanctuary.type());
        for (int i = 0; i < 12; i++) {
            // Twelve motes sit π/6 (30°) apart. The whole ring turns 0.01 rad per tick and snaps
            // back to its start every 360 ticks; for example, at game time 100 the offset is 1.0
            // rad.
            double angle = (Math.PI / 6.0) * i + (level.getGameTime() % 360) * 0.01;
            // With a count of 1, the 0.4 y spread scatters each mote up or down around one block
            // above the centre.
            level.sendParticles(ParticleTypes.END_ROD,
                    centre.x + Math.cos(angle) * radius,
                    centre.y + 1.0,
                    centre.z + Math.sin(angle) * radius,
                    1, 0, 0.4, 0, 0.0);
        }
    }
}

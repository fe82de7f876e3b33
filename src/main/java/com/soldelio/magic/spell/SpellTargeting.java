package com.soldelio.magic.spell;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Engine mechanic: aim. The crosshair is a ray from the caster's eye along their look vector; this
 * class resolves it to what the ray meets.
 */
public final class SpellTargeting {

    /** How far (blocks) the entity search box is grown around the ray. */
    private static final double ENTITY_SEARCH_INFLATION = 1.0;

    private SpellTargeting() {
    }

    /** Where a cast leaves from: the eyes. */
    public static Vec3 origin(LivingEntity caster) {
        return caster.getEyePosition();
    }

    /** Where the caster is looking. */
    public static Vec3 lookVector(LivingEntity caster) {
        return caster.getLookAngle();
    }

    /** The ray's far end at {@code reach} blocks along the look vector. */
    public static Vec3 endpoint(LivingEntity caster, double reach) {
        return origin(caster).add(lookVector(caster).scale(reach));
    }

    /** The block the ray stops at; a {@link HitResult.Type#MISS} result means nothing was hit. */
    public static BlockHitResult blockTarget(Level level, LivingEntity caster, double reach, ClipContext.Block mode) {
        // Fluids are ignored; the caster is passed as the entity for shape context.
        return level.clip(new ClipContext(
                origin(caster), endpoint(caster, reach), mode, ClipContext.Fluid.NONE, caster));
    }

    /**
     * The nearest thing along the ray — entity or block. The block trace runs first, and the entity
     * search then runs no farther than the block hit, so an entity behind a wall is not chosen.
     *
     * @param reach the ray's length
     * @param entityFilter which entities may be hit
     * @return the struck entity, or the block result when no entity was hit
     */
    public static HitResult anyTarget(Level level, LivingEntity caster, double reach,
                                      Predicate<Entity> entityFilter) {
        // The look vector is scaled once and reused both for the ray end and for growing the
        // search box.
        Vec3 from = origin(caster);
        Vec3 reachVector = lookVector(caster).scale(reach);
        Vec3 to = from.add(reachVector);

        // clipIncludingBorder also stops at the world border, so targets beyond the border are not
        // reached.
        BlockHitResult blockHit = level.clipIncludingBorder(new ClipContext(
                from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));

        // A miss still has to end somewhere to bound the entity search; it ends at the far end.
        Vec3 entitySearchEnd = (blockHit.getType() == HitResult.Type.MISS) ? to : blockHit.getLocation();
        // The box spans the whole ray from the caster's box, grown 1 block. Candidates are then
        // tested against the shorter segment that ends at entitySearchEnd.
        AABB search = caster.getBoundingBox()
                .expandTowards(reachVector)
                .inflate(ENTITY_SEARCH_INFLATION);

        // Candidate hitboxes are not grown (0.0f). The nearest entity on the segment wins, and the
        // caster is not a candidate.
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(
                level, caster, from, entitySearchEnd, search, entityFilter, 0.0f);

        // With no entity hit, the block result is returned, and it may itself be a MISS.
        return entityHit != null ? entityHit : blockHit;
    }
}

/*
 * Refuses natural spawning of MONSTER-category mobs at positions inside any live sanctuary ward.
 * The checks run cheapest first: a global "any ward live" flag, then the mob category, then the
 * level type, and only then a scan over the level's wards. The first ward containing the spawn
 * point answers false. Every other case leaves checkSpawnRules to decide as usual.
 */
package com.soldelio.magic.mixin;

import com.soldelio.magic.placement.Placement;
import com.soldelio.magic.placement.SanctuaryZone;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hostile mobs cannot spawn inside a live sanctuary ward. The ward-sigil counterpart is
 * {@link com.soldelio.magic.mixin.WardSpawnMixin}. Skipped while no sanctuary ward is live.
 */
@Mixin(SpawnPlacements.class)
public class SanctuarySpawnMixin {

    /**
     * Static because the target method is static; the generic signature mirrors it so the
     * injection matches.
     */
    @Inject(method = "checkSpawnRules", at = @At("HEAD"), cancellable = true)
    private static <T extends Entity> void jrhmagic$sanctuariesSuppressHostileSpawns(
            EntityType<T> type, ServerLevelAccessor levelAccessor, EntitySpawnReason reason, BlockPos pos,
            RandomSource random, CallbackInfoReturnable<Boolean> cir) {
        // Skips all spawn checks at once while no sanctuary is live anywhere.
        if (!SanctuaryZone.anyWardLive()) {
            return;
        }
        // Only hostile categories are filtered, so animals and water mobs are untouched.
        if (type.getCategory() != MobCategory.MONSTER) {
            return;
        }
        // Any accessor that is not a full ServerLevel is let through unchanged, because the ward
        // lookup needs a ServerLevel.
        if (!(levelAccessor instanceof ServerLevel level)) {
            return;
        }
        // The block's centre is tested, so pos (10, 64, -3) becomes (10.5, 64.5, -2.5).
        Vec3 at = Vec3.atCenterOf(pos);
        for (Placement ward : SanctuaryZone.wardsIn(level)) {
            if (SanctuaryZone.insideWard(ward, at)) {
                // One containing ward is enough; the rest are not checked.
                cir.setReturnValue(false);
                return;
            }
        }
    }
}

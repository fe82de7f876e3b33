/*
 * Refuses natural spawning of MONSTER-category mobs on positions that WardZone reports as warded.
 * It uses the same early-exit order as the sanctuary check: any live ward sigil, then hostile
 * category, then a real ServerLevel, then the position test. Both mixins hook the same method and
 * can only answer false, so a spawn blocked by either one is refused.
 */
package com.soldelio.magic.mixin;

import com.soldelio.magic.placement.PlacementData;
import com.soldelio.magic.placement.PlacementType;
import com.soldelio.magic.placement.WardZone;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hostile mobs cannot spawn on ground warded by a ward sigil. Skipped while no ward sigil is
 * live; sanctuaries are handled by {@link SanctuarySpawnMixin}.
 */
@Mixin(SpawnPlacements.class)
public class WardSpawnMixin {
    @Inject(method = "checkSpawnRules", at = @At("HEAD"), cancellable = true)
    private static <T extends Entity> void jrhmagic$wardsSuppressHostileSpawns(
            EntityType<T> type, ServerLevelAccessor levelAccessor, EntitySpawnReason reason, BlockPos pos,
            RandomSource random, CallbackInfoReturnable<Boolean> cir) {
        // Global shortcut; no position lookup is done while no ward sigil exists.
        if (!PlacementData.anyLive(PlacementType.WARD_SIGIL)) {
            return;
        }
        if (type.getCategory() != MobCategory.MONSTER) {
            return;
        }
        // Accessors that are not a ServerLevel are passed over, because WardZone takes a
        // ServerLevel.
        if (!(levelAccessor instanceof ServerLevel level)) {
            return;
        }
        // The block position is passed as is, unlike the sanctuary check, which tests the block
        // centre.
        if (WardZone.isWarded(level, pos)) {
            cir.setReturnValue(false);
        }
    }
}

/*
 * Makes marked blocks as slow to mine as obsidian by replacing both the per-player destroy
 * progress and the raw destroy speed on every block state. Both handlers first ask MarkData
 * whether any mark exists at all, and only then check the position. Unmarked blocks and the
 * no-marks case fall through to vanilla.
 */
package com.soldelio.magic.mixin;

import com.soldelio.magic.mark.MarkData;
import com.soldelio.magic.mark.MarkHardening;
import com.soldelio.magic.mark.MarkPresence;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Marked blocks break like obsidian: both the destroy progress and the destroy speed are
 * overridden. Skipped entirely while no marks exist.
 */
@Mixin(BlockBehaviour.BlockStateBase.class)
public class MarkHardnessMixin {

    /**
     * Progress depends on the player, so its obsidian value is computed from that player rather
     * than stored as a constant.
     */
    @Inject(method = "getDestroyProgress", at = @At("HEAD"), cancellable = true)
    private void jrhmagic$markedBlocksBreakLikeObsidian(Player player, BlockGetter getter, BlockPos pos,
                                                        CallbackInfoReturnable<Float> cir) {
        // Early exit keeps the common no-marks case down to one call per mining tick.
        if (!MarkData.anyMarksExist()) {
            return;
        }
        if (MarkPresence.isMarked(getter, pos)) {
            cir.setReturnValue(MarkHardening.progressAsObsidian(player));
        }
    }

    /**
     * Overriding the raw speed as well keeps callers that read hardness directly consistent with
     * the progress above.
     */
    @Inject(method = "getDestroySpeed", at = @At("HEAD"), cancellable = true)
    private void jrhmagic$markedBlocksMineLikeObsidian(BlockGetter getter, BlockPos pos,
                                                       CallbackInfoReturnable<Float> cir) {
        if (!MarkData.anyMarksExist()) {
            return;
        }
        // The same gate order as above: global check, then position.
        if (MarkPresence.isMarked(getter, pos)) {
            cir.setReturnValue(MarkHardening.HARDNESS);
        }
    }
}

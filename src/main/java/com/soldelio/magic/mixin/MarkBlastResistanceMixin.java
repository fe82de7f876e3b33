/*
 * Gives marked blocks obsidian's blast resistance and gives gate blocks their own state-based
 * value, in place of whatever the calculator would have returned. The same handler is woven into
 * the base calculator and both subclasses, because a subclass that declares its own
 * getBlockExplosionResistance runs that body instead of the base one. Any block that is neither
 * marked nor a gate falls through to the normal calculation.
 */
package com.soldelio.magic.mixin;

import com.soldelio.magic.block.GateBlock;
import com.soldelio.magic.mark.MarkData;
import com.soldelio.magic.mark.MarkHardening;
import com.soldelio.magic.mark.MarkPresence;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.EntityBasedExplosionDamageCalculator;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.SimpleExplosionDamageCalculator;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Marked blocks resist explosions like obsidian; {@link MarkHardnessMixin} covers their
 * breaking. The inject is applied to all three {@link ExplosionDamageCalculator} classes.
 * Resistance {@code 1200.0F} is obsidian's blast resistance.
 */
@Mixin({ExplosionDamageCalculator.class, EntityBasedExplosionDamageCalculator.class,
        SimpleExplosionDamageCalculator.class})
public class MarkBlastResistanceMixin {

    // Runs at HEAD, so setting a return value skips the calculator's own lookup entirely.
    @Inject(method = "getBlockExplosionResistance", at = @At("HEAD"), cancellable = true)
    private void jrhmagic$markedBlocksResistLikeObsidian(Explosion explosion, BlockGetter getter,
                                                         BlockPos pos, BlockState state, FluidState fluid,
                                                         CallbackInfoReturnable<Optional<Float>> cir) {
        // The global check comes first, so the per-position isMarked lookup is never made while no
        // marks exist.
        if (MarkData.anyMarksExist() && MarkPresence.isMarked(getter, pos)) {
            // Wrapped in Optional because that is the method's return type; a present value is
            // what the explosion code reads as resistance.
            cir.setReturnValue(Optional.of(MarkHardening.BLAST_RESISTANCE));
            // Without this return, a marked gate would fall into the branch below and have its
            // resistance overwritten, so a mark always wins over a gate's own value.
            return;
        }
        // Gates use their own state-dependent blast resistance.
        if (state.getBlock() instanceof GateBlock) {
            // Leaving cir unset for other blocks lets the original method run and return its usual
            // result.
            cir.setReturnValue(Optional.of(GateBlock.blastResistanceOf(state)));
        }
    }
}

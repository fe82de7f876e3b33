package com.soldelio.magic.mixin;

import com.soldelio.magic.summon.SummonTag;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Right-clicking a summon does nothing: the interaction is consumed before the mob handles it.
 * Real mobs are unaffected ({@link SummonTag#isSummon} gate).
 */
@Mixin(Mob.class)
public class SummonNoInteractMixin {

    @Inject(method = "interact", at = @At("HEAD"), cancellable = true)
    private void jrhmagic$summonsRefuseInteraction(Player player, InteractionHand hand, Vec3 location,
                                                   CallbackInfoReturnable<InteractionResult> cir) {
        if (SummonTag.isSummon((Mob) (Object) this)) {
            // CONSUME marks the click as handled, so vanilla stops there and does not go on to use
            // the held item on the summon.
            cir.setReturnValue(InteractionResult.CONSUME);
        }
    }
}

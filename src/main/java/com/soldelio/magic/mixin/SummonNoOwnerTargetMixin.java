package com.soldelio.magic.mixin;

import com.soldelio.magic.spell.SpellOwnership;
import com.soldelio.magic.summon.SummonTag;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A summon never targets its owner or anything belonging to its owner: {@code Mob.setTarget}
 * is cancelled in that case. Mobs that are not summons are unaffected.
 */
@Mixin(Mob.class)
public class SummonNoOwnerTargetMixin {

    @Inject(method = "setTarget", at = @At("HEAD"), cancellable = true)
    private void jrhmagic$summonsSpareTheirOwnersOwn(LivingEntity target, CallbackInfo ci) {
        // Clearing the target is always allowed, so a summon can still drop aggro.
        if (target == null) {
            return;
        }
        Mob self = (Mob) (Object) this;
        if (!SummonTag.isSummon(self)) {
            return;
        }
        Player owner = SummonTag.ownerPlayer(self);
        // With no owner player resolved, the summon may target anything.
        if (owner == null) {
            return;
        }
        // Cancelling leaves the previous target in place rather than clearing it.
        if (target == owner || SpellOwnership.belongsTo(owner, target)) {
            ci.cancel();
        }
    }
}

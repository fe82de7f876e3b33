/*
 * Cancels damage to a LivingEntity when the responsible entity is a player who owns it as a
 * summon. The ownerMayHurt exemption is checked before ownership. The first two checks let a hit
 * through untouched, and only a confirmed owner gets a false result.
 */
package com.soldelio.magic.mixin;

import com.soldelio.magic.summon.SummonTag;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A player cannot hurt their own summons, unless {@link SummonTag#ownerMayHurt} allows it for
 * the victim. Damage not caused by a player passes through untouched.
 */
@Mixin(LivingEntity.class)
public class SummonOwnerImmunityMixin {

    /**
     * Hooks the server-side hurt, so the block is decided where the damage is actually applied.
     */
    @Inject(method = "hurtServer", at = @At("HEAD"), cancellable = true)
    private void jrhmagic$ownerCannotHurtTheirSummon(ServerLevel world, DamageSource source, float amount,
                                                 CallbackInfoReturnable<Boolean> cir) {
        // getEntity is the responsible entity rather than the direct one, so arrows and other
        // projectiles shot by the owner are blocked too.
        if (!(source.getEntity() instanceof Player player)) {
            return;
        }
        LivingEntity victim = (LivingEntity) (Object) this;
        if (SummonTag.ownerMayHurt(victim)) {
            return;
        }
        // Returning false skips the hurt logic, so no health is lost and no hurt reaction follows.
        if (SummonTag.isOwner(victim, player)) {
            cir.setReturnValue(false);
        }
    }
}

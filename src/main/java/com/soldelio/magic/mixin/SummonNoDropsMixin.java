/*
 * Suppresses the loot and experience that a LivingEntity would drop on death whenever it carries
 * the summon tag. Each drop path is a separate vanilla method, so each gets its own HEAD
 * injection, and cancelling skips that method's whole body.
 */
package com.soldelio.magic.mixin;

import com.soldelio.magic.summon.SummonTag;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Summons leave nothing behind: these two injects cancel death loot and experience drops.
 * Real mobs are unaffected ({@link SummonTag#isSummon} gate).
 */
@Mixin(LivingEntity.class)
public class SummonNoDropsMixin {

    @Inject(method = "dropAllDeathLoot", at = @At("HEAD"), cancellable = true)
    private void jrhmagic$summonsDropNoLoot(ServerLevel level, DamageSource damageSource, CallbackInfo ci) {
        // The same gate as below; without it, every mob would drop nothing.
        if (SummonTag.isSummon((LivingEntity) (Object) this)) {
            ci.cancel();
        }
    }

    /**
     * Experience is dropped separately from loot, so blocking loot alone would still leave orbs.
     */
    @Inject(method = "dropExperience", at = @At("HEAD"), cancellable = true)
    private void jrhmagic$summonsDropNoExperience(ServerLevel level, Entity killer, CallbackInfo ci) {
        if (SummonTag.isSummon((LivingEntity) (Object) this)) {
            ci.cancel();
        }
    }
}

package com.soldelio.magic.mixin;

import com.soldelio.magic.death.KeptOnDeath;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lifts the kept-on-death items as the player dies, before anything drops. {@code die} runs only
 * once no totem and no {@code ALLOW_DEATH} listener has saved the player, so a saved player keeps
 * them where they are.
 */
@Mixin(ServerPlayer.class)
public class KeptOnDeathMixin {

    /**
     * Injected at the head so the kept items are lifted before die goes on to drop the inventory.
     */
    @Inject(method = "die", at = @At("HEAD"))
    private void jrhmagic$liftKeptItems(DamageSource source, CallbackInfo ci) {
        // Mixin idiom: the mixin class is merged into ServerPlayer at runtime, so this cast goes
        // through Object to reach the player.
        KeptOnDeath.lift((ServerPlayer) (Object) this);
    }
}

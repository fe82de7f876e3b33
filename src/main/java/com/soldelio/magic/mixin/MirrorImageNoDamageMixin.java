/*
 * Stops Mirror Image decoys from taking damage by cancelling ArmorStand's server-side hurt. It
 * finds a decoy by first checking the summon tag, then scanning the level's SummonData entries for
 * one whose entity UUID matches this stand and whose spell is Mirror Image.
 */
package com.soldelio.magic.mixin;

import com.soldelio.magic.spell.Spells;
import com.soldelio.magic.summon.SummonData;
import com.soldelio.magic.summon.SummonTag;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mirror Image decoys are {@link ArmorStand}s and take no damage. Armor stands that are not
 * recorded as Mirror Image summons are hurt as usual.
 */
@Mixin(ArmorStand.class)
public class MirrorImageNoDamageMixin {

    @Inject(method = "hurtServer", at = @At("HEAD"), cancellable = true)
    private void jrhmagic$decoysTakeNoDamage(ServerLevel world, DamageSource source, float amount,
                                             CallbackInfoReturnable<Boolean> cir) {
        // The double cast is needed because the mixin class is not itself a LivingEntity at
        // compile time.
        LivingEntity self = (LivingEntity) (Object) this;
        // Cheap tag check first, so ordinary armor stands never trigger the scan below.
        if (!SummonTag.isSummon(self)) {
            return;
        }
        // A linear scan over every summon in this level; both the UUID and the spell id must
        // match, so an armor stand summoned by any other spell is still hurt.
        for (SummonData.Entry e : SummonData.of(world).view()) {
            if (e.entity().equals(self.getUUID()) && e.spell().equals(Spells.MIRROR_IMAGE.id())) {
                // Returning false reports that no damage was applied, and the original hurt logic
                // is skipped.
                cir.setReturnValue(false);
                return;
            }
        }
    }
}

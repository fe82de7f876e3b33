package com.soldelio.magic.spell;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/**
 * Engine mechanic: timed enhancements on a target.
 *
 * <p>The timed path reuses vanilla's own {@link MobEffectInstance} expiry to revert, so it needs no
 * instance-identity bookkeeping.
 */
public final class SpellAttributes {

    private SpellAttributes() {
    }

    /**
     * Give {@code target} a timed enhancement: {@code durationTicks} of {@code effect} at
     * {@code amplifier}. Respects control-immunity: if the target is immune, nothing is applied.
     *
     * @return whether the effect actually took
     */
    public static boolean applyTimed(LivingEntity target, Holder<MobEffect> effect, int amplifier, int durationTicks) {
        // The immunity check comes first, so an immune target gets nothing and the call reports
        // false.
        if (SpellImmunity.isControlImmune(target)) {
            return false;
        }
        // Not ambient, with particles shown.
        target.addEffect(new MobEffectInstance(effect, durationTicks, amplifier, false, true));
        return true;
    }

    /** Does {@code target} currently have {@code effect}? */
    public static boolean has(LivingEntity target, Holder<MobEffect> effect) {
        return target.hasEffect(effect);
    }

    /** The remaining duration (ticks) of {@code effect} on {@code target}, or 0 if it isn't there. */
    public static int remainingTicks(LivingEntity target, Holder<MobEffect> effect) {
        MobEffectInstance instance = target.getEffect(effect);
        // A null instance means the effect is absent, which reads as 0 ticks.
        return instance == null ? 0 : instance.getDuration();
    }
}

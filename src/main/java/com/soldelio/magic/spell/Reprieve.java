package com.soldelio.magic.spell;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * The shared mechanics of deliverance — pure functions over {@link LivingEntity}.
 */
public final class Reprieve {

    /** Amplifier of the warding {@link MobEffects#RESISTANCE} grant. */
    public static final int RESISTANCE_AMPLIFIER = 4;

    private Reprieve() {
    }

    /** The harmful timed effects the target currently carries. */
    public static List<Holder<MobEffect>> afflictions(LivingEntity target) {
        List<Holder<MobEffect>> harmful = new ArrayList<>();
        // Iterates over a snapshot, so later changes to the target's effects don't disturb this
        // loop.
        for (MobEffectInstance active : List.copyOf(target.getActiveEffects())) {
            // Only HARMFUL effects count; beneficial and neutral ones are left on the target.
            if (active.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
                harmful.add(active.getEffect());
            }
        }
        return harmful;
    }

    /** Lifts every harmful timed effect; returns how many were lifted. */
    public static int lift(LivingEntity target) {
        // Collect first and remove afterwards, so effects are not removed while the live
        // collection is being walked.
        List<Holder<MobEffect>> afflictions = afflictions(target);
        for (Holder<MobEffect> affliction : afflictions) {
            target.removeEffect(affliction);
        }
        return afflictions.size();
    }

    /** Puts out any fire and refills the target's air. Returns the fire ticks it had left. */
    public static int quench(LivingEntity target) {
        // Read before clearFire, since clearing resets the fire ticks to zero.
        int burning = target.getRemainingFireTicks();
        target.clearFire();
        // Air is refilled to the maximum even when the target was not underwater.
        target.setAirSupply(target.getMaxAirSupply());
        return burning;
    }

    /** The warding buffer a full deliverance leaves behind — a resistance grant. */
    public static void shield(LivingEntity target, int durationTicks) {
        // Amplifier 4 is Resistance V, which in vanilla is 20% per level, so it cancels all damage
        // that Resistance reduces. The effect is not ambient and shows particles.
        target.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, durationTicks,
                RESISTANCE_AMPLIFIER, false, true));
    }
}

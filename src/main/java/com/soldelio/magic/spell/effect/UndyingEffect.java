/*
 * Restores the caster in a fixed order: Reprieve.lift clears afflictions, health is set to the
 * maximum, Reprieve.quench runs, and Reprieve.shield is applied for a power-scaled time. cast does
 * not test any condition and returns true every time. afflictions exposes Reprieve's view of what
 * would be lifted, for callers that need to check beforehand. The shield length starts from
 * INVULNERABLE_TICKS and passes through SpellPower.scaleDuration.
 */
package com.soldelio.magic.spell.effect;

import com.soldelio.magic.spell.Reprieve;
import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellPower;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Briefly undying: lifts afflictions, restores full health, quenches the
 * caster and shields them for a short, power-scaled time.
 */
public class UndyingEffect implements SpellEffect {

    /** Five seconds. */
    public static final int INVULNERABLE_TICKS = 5 * 20;

    /** Amplifier 4 is "Resistance V". */
    public static final int RESISTANCE_AMPLIFIER = 4;

    /** A half-second of animation. */
    public static final int CAST_TICKS = 10;

    /**
     * Delegates to Reprieve, so this list and what lift removes come from the same source.
     */
    public static List<Holder<MobEffect>> afflictions(LivingEntity who) {
        return Reprieve.afflictions(who);
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        Reprieve.lift(caster);
        // Health is restored after the afflictions are lifted and before the shield is applied, in
        // the same order as the overview.
        caster.setHealth(caster.getMaxHealth());
        Reprieve.quench(caster);
        // The base of 100 ticks is scaled by power before it reaches the shield.
        Reprieve.shield(caster, SpellPower.scaleDuration(INVULNERABLE_TICKS, power));

        level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
                caster.getX(), caster.getY() + 1.0D, caster.getZ(),
                120, 0.6D, 1.0D, 0.6D, 0.4D);
        level.playSound(null, caster.blockPosition(), SoundEvents.TOTEM_USE,
                SoundSource.PLAYERS, 1.0F, 1.0F);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "You are already as whole as you will be.";
    }
}

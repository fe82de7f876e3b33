package com.soldelio.magic.spell.effect;

import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellPower;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Throws the caster upward and holds the fall off for a while.
 *
 * The launch is set, not added to. Whatever vertical speed the caster had is
 * discarded and they go up.
 */
public class UpdraftEffect implements SpellEffect {

    /** Blocks of lift. */
    public static final double LAUNCH_HEIGHT = 10.0D;

    /**
     * Minecraft's gravity constant per tick squared. A body launched to
     * height h needs v = sqrt(2 * g * h) to clear it exactly, ignoring drag.
     */
    private static final double GRAVITY = 0.08D;

    /** Twelve seconds of slow falling, which also spares the caster fall damage. */
    public static final int SLOW_FALLING_TICKS = 12 * 20;

    public static double launchVelocity() {
        // sqrt(2 * 0.08 * 10) = sqrt(1.6) ≈ 1.26 blocks per tick. Drag is ignored, so the real
        // peak is somewhat lower than ten blocks.
        return Math.sqrt(2.0D * GRAVITY * LAUNCH_HEIGHT);
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        Vec3 velocity = caster.getDeltaMovement();
        // Horizontal motion is kept while vertical speed is replaced, never added to.
        caster.setDeltaMovement(velocity.x, launchVelocity(), velocity.z);
        // Player motion is run client-side, so the new velocity must be flagged for sending.
        caster.syncVelocity = true;

        // Amplifier 0, not ambient, with particles and icon shown. The 240 ticks are scaled by
        // power.
        caster.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING,
                SpellPower.scaleDuration(SLOW_FALLING_TICKS, power), 0, false, true, true));

        level.sendParticles(ParticleTypes.CLOUD,
                caster.getX(), caster.getY() + 0.1D, caster.getZ(),
                30, 0.35D, 0.1D, 0.35D, 0.08D);
        level.playSound(null, caster.blockPosition(), SoundEvents.BREEZE_WIND_CHARGE_BURST.value(),
                SoundSource.PLAYERS, 0.9F, 1.1F);
        return true;
    }
}

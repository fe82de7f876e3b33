package com.soldelio.magic.spell.effect;

import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellHostility;
import com.soldelio.magic.spell.SpellPower;
import com.soldelio.magic.spell.SpellTargeting;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Blight: strikes the living entity the caster is looking at with magic damage
 * and leaves a Wither curse on it.
 *
 * <p>Undead are not harmed: the bolt is turned aside and the spell fails. A
 * struck target is marked hostile to the caster.
 */
public class BlightEffect implements SpellEffect {

    /** Reach, in blocks. */
    public static final double RANGE = 20.0;

    /** Base blight damage at power 1.0, applied directly to the struck entity. */
    public static final float BASE_DAMAGE = 6.0F;

    /** Base duration of the Wither curse the bolt leaves, in ticks (8s). */
    public static final int BASE_DURATION_TICKS = 160;

    /** Amplifier of the applied <code>Wither</code>: zero-based, so {@code 1} is Wither II. */
    public static final int AMPLIFIER = 1;

    /** Scales the bolt's curse duration by power, rounded to whole ticks. */
    public static long durationTicks(float power) {
        // The int from the scaler is widened to long here, and cast narrows it back to int.
        return SpellPower.scaleDuration(BASE_DURATION_TICKS, power);
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        // The predicate filters candidates: not the caster, pickable, not a spectator.
        HitResult hit = SpellTargeting.anyTarget(level, caster, RANGE,
                candidate -> candidate != caster
                        && candidate.isPickable()
                        && !candidate.isSpectator());

        // A miss or a block hit returns false before any damage, particle or sound.
        if (!(hit instanceof EntityHitResult entityHit)
                || !(entityHit.getEntity() instanceof LivingEntity target)) {
            // A bolt has to strike something living; a block or empty air is a miss.
            return false;
        }

        // This is checked before the damage, so an undead target is never hurt, cursed or marked
        // hostile. Only the smoke shows.
        if (ConsecrationEffect.isUndead(target)) {
            // Undead are untouched by blight: a puff of smoke and the spell fails.
            level.sendParticles(ParticleTypes.SMOKE,
                    target.getX(),
                    target.getY() + target.getBbHeight() * 0.5,
                    target.getZ(),
                    8, 0.2, 0.3, 0.2, 0.01);
            return false;
        }

        // Magic damage attributed to the caster, then the Wither curse.
        target.hurtServer(level,
                level.damageSources().indirectMagic(caster, caster),
                BASE_DAMAGE * power);

        // The curse follows the hit and names the caster as its source. At power 1.0 the base is
        // 160 ticks of Wither II.
        target.addEffect(new MobEffectInstance(MobEffects.WITHER,
                (int) durationTicks(power), AMPLIFIER), caster);

        // Only a struck living non-undead target reaches this point; misses and undead never do.
        SpellHostility.markHostile(level, caster, target);

        level.sendParticles(ParticleTypes.SCULK_SOUL,
                target.getX(),
                target.getY() + target.getBbHeight() * 0.5,
                target.getZ(),
                24, 0.3, 0.4, 0.3, 0.02);

        level.playSound(null, target.blockPosition(),
                SoundEvents.WITHER_SHOOT, SoundSource.PLAYERS, 0.7F, 0.6F);

        return true;
    }

    @Override
    public String fizzleMessage() {
        return "The blight gutters out. It found nothing living to take root in.";
    }

}

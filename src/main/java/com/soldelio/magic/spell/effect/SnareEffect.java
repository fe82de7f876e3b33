/*
 * Roots a single living entity in view: SpellTargeting.anyTarget selects it within 16 blocks, and
 * misses, non-living hits and control-immune creatures are rejected. The ROOTED effect is applied
 * for a power-scaled time from an 80-tick base, and the caster is marked hostile to the target
 * before the sound and particles play.
 */
package com.soldelio.magic.spell.effect;

import com.soldelio.magic.registry.ModEffects;
import com.soldelio.magic.spell.SpellAttributes;
import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellHostility;
import com.soldelio.magic.spell.SpellImmunity;
import com.soldelio.magic.spell.SpellPower;
import com.soldelio.magic.spell.SpellTargeting;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Snare: root a living target in place for a few seconds via the shared
 * {@link com.soldelio.magic.registry.ModEffects#ROOTED} effect.
 */
public class SnareEffect implements SpellEffect {

    private static final double RANGE = 16;
    public static final int DURATION_TICKS = 80; // 4 s

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        // The caster, unpickable entities, spectators and non-living entities are filtered out
        // before a hit is picked.
        HitResult hit = SpellTargeting.anyTarget(level, caster, RANGE,
                e -> e != caster && e.isPickable() && !e.isSpectator() && e instanceof LivingEntity);
        // Anything other than an entity hit on a LivingEntity returns false with nothing applied.
        if (!(hit instanceof EntityHitResult entityHit)
                || !(entityHit.getEntity() instanceof LivingEntity target)) {
            return false;
        }
        // Immune targets return false before the effect or the hostility mark.
        if (SpellImmunity.isControlImmune(target)) {
            return false;
        }
        // Amplifier 0 is the effect's first level; the duration is scaled by power from the
        // 80-tick base.
        SpellAttributes.applyTimed(target, ModEffects.ROOTED, 0,
                SpellPower.scaleDuration(DURATION_TICKS, power));
        SpellHostility.markHostile(level, caster, target);
        level.playSound(null, target.blockPosition(),
                SoundEvents.SCULK_VEIN_PLACE, SoundSource.PLAYERS, 0.8F, 0.8F);
        // The particles sit 0.2 above the feet with a vertical spread of only 0.1, so they stay
        // along the ground under the target.
        level.sendParticles(ParticleTypes.SCULK_CHARGE_POP,
                target.getX(), target.getY() + 0.2, target.getZ(), 20, 0.4, 0.1, 0.4, 0.01);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "Nothing within reach can be bound.";
    }
}

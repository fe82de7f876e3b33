/*
 * Heals the living entity the caster aims at, within RANGE and never the caster, by BASE_HEAL
 * times power. Targets tagged as inverted by healing and harm take that amount as indirect magic
 * damage credited to the caster instead, and only that branch reports the strike to
 * SpellHostility. Either branch returns true once a target is found, each with its own sound and
 * particles.
 */
package com.soldelio.magic.spell.effect;

import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellHostility;
import com.soldelio.magic.spell.SpellTargeting;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** Heals another living entity in sight; creatures hurt by healing take the same amount as damage. */
public class MendFleshEffect implements SpellEffect {
    private static final double RANGE = 12.0D;
    public static final float BASE_HEAL = 6.0F;     // three hearts at base power

    @Override
    public boolean cast(ServerLevel level, ServerPlayer player, ItemStack scroll, float power) {
        // The filter skips the caster, spectators, and entities that are not pickable or not
        // living.
        HitResult hit = SpellTargeting.anyTarget(level, player, RANGE,
                candidate -> candidate != player && candidate.isPickable() && !candidate.isSpectator()
                        && candidate instanceof LivingEntity);
        if (!(hit instanceof EntityHitResult entityHit) || !(entityHit.getEntity() instanceof LivingEntity target)) {
            return false;               // no living target in sight
        }
        if (target == player) {
            return false;               // never heals the caster
        }

        // The amount grows linearly with power: at 1.0 it is 6.0 health (three hearts), and at 1.5
        // it is 9.0.
        float magnitude = BASE_HEAL * power;
        // Undead and the like are harmed by healing magic instead.
        if (target.getType().builtInRegistryHolder().is(EntityTypeTags.INVERTED_HEALING_AND_HARM)) {
            // The player is both the direct and the causing entity of the damage source, so the
            // harm is credited to the caster.
            target.hurtServer(level, level.damageSources().indirectMagic(player, player), magnitude);
            SpellHostility.markHostile(level, player, target);
            level.playSound(null, target.blockPosition(), SoundEvents.GENERIC_HURT,
                    SoundSource.PLAYERS, 0.8F, 1.4F);
            level.sendParticles(ParticleTypes.SMOKE, target.getX(), target.getY() + target.getBbHeight() * 0.5D,
                    target.getZ(), 16, 0.3D, 0.4D, 0.3D, 0.02D);
            return true;
        }
        // heal adds to current health, and LivingEntity keeps the result at or below maximum
        // health.
        target.heal(magnitude);

        level.playSound(null, target.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.6F, 1.8F);
        level.sendParticles(ParticleTypes.HEART, target.getX(), target.getY() + target.getBbHeight() * 0.8D,
                target.getZ(), 8, 0.3D, 0.3D, 0.3D, 0.01D);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "No other flesh is within reach.";
    }
}

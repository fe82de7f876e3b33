package com.soldelio.magic.spell.effect;

import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellPower;
import com.soldelio.magic.spell.Spells;
import com.soldelio.magic.summon.SummonFramework;
import com.soldelio.magic.summon.SummonTag;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

/**
 * Summons an iron golem two blocks in front of the caster for a power-scaled time, with its maximum
 * health raised to {@link #MAX_HEALTH}.
 */
public class IronSentinelEffect implements SpellEffect {
    /**
     * One golem is summoned per cast, with the same figure passed as the cap.
     */
    public static final int COUNT = 1;
    public static final int CAP = 1;
    /** How long it stands before it is retired — five minutes at base power. */
    public static final int DURATION_TICKS = 6000;
    /** The golem's maximum health. */
    public static final double MAX_HEALTH = 200.0D;

    /** The power-scaled duration for a golem cast at {@code power}. */
    public static long durationTicks(float power) {
        return SpellPower.scaleDuration(DURATION_TICKS, power);
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer player, ItemStack scroll, float power) {
        // The golem is placed two blocks ahead in the caster's horizontal facing direction, from
        // the caster's block position.
        BlockPos origin = player.blockPosition().relative(player.getDirection(), 2);
        // The base duration and the power are passed separately.
        SummonFramework.Summoned golems = SummonFramework.summon(level, player, Spells.IRON_SENTINEL.id(),
                EntityTypes.IRON_GOLEM, COUNT, CAP, origin, DURATION_TICKS, power);
        // Returning false when nothing was summoned lets the caller show the fizzle message.
        if (golems.count() == 0) {
            return false;
        }

        for (Entity golem : golems.entities()) {
            SummonTag.markOwnerMayHurt(golem);  // the caster can still strike their own golem

            // Raise the golem's health to the sentinel's value.
            if (golem instanceof LivingEntity living) {
                AttributeInstance health = living.getAttribute(Attributes.MAX_HEALTH);
                // An entity without a max-health attribute keeps its normal health.
                if (health != null) {
                    // The maximum is raised before the health is set, because setHealth clamps to
                    // the current maximum. In the other order the golem would be capped at its old
                    // maximum instead of 200.
                    health.setBaseValue(MAX_HEALTH);
                    living.setHealth((float) MAX_HEALTH);
                }
            }

            level.sendParticles(ParticleTypes.SOUL, golem.getX(), golem.getY() + 1.0D, golem.getZ(),
                    40, 0.4D, 0.6D, 0.4D, 0.02D);
        }
        level.playSound(null, player.blockPosition(), SoundEvents.IRON_GOLEM_REPAIR, SoundSource.PLAYERS, 0.9F, 0.9F);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "Nothing answers, and there is no room here for it to stand.";
    }
}

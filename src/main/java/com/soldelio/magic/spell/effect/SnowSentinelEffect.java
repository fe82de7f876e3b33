/*
 * Summons snow golems in front of the caster by passing SummonFramework.summon the spell's id, the
 * golem type, COUNT, CAP, a spawn origin, the base duration and the power. The cast succeeds when
 * at least one entity comes back. It then puts snowflakes on each summoned entity and plays one
 * sound at the caster.
 */
package com.soldelio.magic.spell.effect;

import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellPower;
import com.soldelio.magic.spell.Spells;
import com.soldelio.magic.summon.SummonFramework;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;

/**
 * Snow Sentinel: summon a pair of snow golems two blocks ahead of the caster
 * through {@link SummonFramework}.
 */
public class SnowSentinelEffect implements SpellEffect {

    /**
     * COUNT is the number requested per cast and CAP is passed alongside it; SummonFramework
     * decides how the two combine.
     */
    public static final int COUNT = 2;
    public static final int CAP = 2;
    public static final int DURATION_TICKS = 2400; // 2 min

    /**
     * Scales the 2400-tick base by power through SpellPower; cast passes the unscaled base and the
     * power to SummonFramework instead.
     */
    public static long durationTicks(float power) {
        return SpellPower.scaleDuration(DURATION_TICKS, power);
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        // getDirection is the caster's horizontal facing, so the origin is two blocks out at the
        // caster's height: facing north from (0,64,0) gives (0,64,-2).
        BlockPos origin = caster.blockPosition().relative(caster.getDirection(), 2);
        SummonFramework.Summoned summoned = SummonFramework.summon(level, caster,
                Spells.SNOW_SENTINEL.id(), EntityTypes.SNOW_GOLEM,
                COUNT, CAP, origin, DURATION_TICKS, power);
        // A count of zero means nothing was summoned, and the cast returns false without particles
        // or sound.
        if (summoned.count() == 0) {
            return false;
        }
        for (Entity entity : summoned.entities()) {
            level.sendParticles(ParticleTypes.SNOWFLAKE,
                    entity.getX(), entity.getY() + 1.0, entity.getZ(), 30, 0.4, 0.6, 0.4, 0.03);
        }
        level.playSound(null, caster.blockPosition(),
                SoundEvents.SNOW_GOLEM_AMBIENT, SoundSource.PLAYERS, 0.9F, 1.1F);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "There is no room beside you for a sentinel to stand.";
    }
}

/*
 * Summons one wolf two blocks in front of the caster through SummonFramework, then makes each
 * returned entity a tamed companion of the caster with fixed health and attack damage. cast hands
 * the spell id, entity type, count, cap, spawn spot, base duration and power to the framework and
 * works only with the Summoned result it gets back. If that result holds no entities, the cast
 * fails and fizzleMessage supplies the text shown. bindToCaster is public and static, so other
 * code can apply the same binding, and it leaves non-tamable entities alone.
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
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

/**
 * Calls a familiar wolf beside the caster. The wolf is bound to its summoner
 * the way a wolf is tamed — setTame and setOwner — and given fixed health and
 * attack damage.
 */
public class SummonFamiliarEffect implements SpellEffect {

    /**
     * COUNT asks for one wolf per cast, and CAP is the limit passed to the framework alongside it.
     * DURATION_TICKS is 3600 ticks, which is three minutes at 20 ticks per second.
     */
    public static final int COUNT = 1;
    public static final int CAP = 1;
    public static final int DURATION_TICKS = 3600;
    public static final double HEALTH = 20.0D;
    public static final double ATTACK_DAMAGE = 6.0D;

    /**
     * Reports the lifetime after power scaling; how power changes it is decided by
     * SpellPower.scaleDuration.
     */
    public static long durationTicks(float power) {
        return SpellPower.scaleDuration(DURATION_TICKS, power);
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        // Moves the caster's block position two blocks along their horizontal facing, so a caster
        // at (10, 64, 10) facing north gets an origin of (10, 64, 8).
        BlockPos origin = caster.blockPosition().relative(caster.getDirection(), 2);
        SummonFramework.Summoned summoned = SummonFramework.summon(level, caster,
                Spells.SUMMON_FAMILIAR.id(), EntityTypes.WOLF,
                COUNT, CAP, origin, DURATION_TICKS, power);

        // An empty result ends the cast before any particles or sound are sent, and the false
        // return makes the caller use fizzleMessage.
        if (summoned.count() == 0) return false;

        for (Entity entity : summoned.entities()) {
            bindToCaster(entity, caster);
            level.sendParticles(ParticleTypes.SOUL,
                    entity.getX(), entity.getY() + 0.6, entity.getZ(),
                    30, 0.3, 0.4, 0.3, 0.02);
        }
        // The sound plays once at the caster, while the particles above are sent once for each
        // summoned entity.
        level.playSound(null, caster.blockPosition(), SoundEvents.WOLF_SHAKE,
                SoundSource.PLAYERS, 0.8F, 1.3F);
        return true;
    }

    /**
     * Binds a wolf to its caster as a tamed animal would be. Anything that is
     * not tamable is left untouched.
     */
    public static void bindToCaster(Entity entity, ServerPlayer caster) {
        if (!(entity instanceof TamableAnimal wolf)) return;
        wolf.setTame(true, false);
        wolf.setOwner(caster);
        // The wolf's current health is set after raising the base maximum so that it starts at the
        // full 20. The null checks skip any attribute the entity lacks.
        AttributeInstance health = wolf.getAttribute(Attributes.MAX_HEALTH);
        if (health != null) {
            health.setBaseValue(HEALTH);
            wolf.setHealth((float) HEALTH);
        }
        AttributeInstance attack = wolf.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack != null) attack.setBaseValue(ATTACK_DAMAGE);
    }

    @Override
    public String fizzleMessage() {
        return "Nothing answers, and there is no room here for it to stand.";
    }
}

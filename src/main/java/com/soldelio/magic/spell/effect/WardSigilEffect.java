package com.soldelio.magic.spell.effect;

import com.soldelio.magic.placement.Placement;
import com.soldelio.magic.placement.PlacementData;
import com.soldelio.magic.placement.PlacementSweep;
import com.soldelio.magic.placement.PlacementType;
import com.soldelio.magic.registry.ModBlocks;
import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellPower;
import com.soldelio.magic.spell.SpellTargeting;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * <b>Ward sigil.</b> Places a ward sigil block in the open air in front of the targeted face and records it as
 * a timed placement, removed again when it expires.
 */
public class WardSigilEffect implements SpellEffect {

    /** How far away the caster can target a surface for the sigil. */
    public static final double RANGE = 16.0;

    /** How long the sigil stands at power 1.0 -- 5 minutes. */
    public static final int DURATION_TICKS = 6000;

    /** The sigil's lifetime, scaled by cast power. */
    public static long durationTicks(float power) {
        // SpellPower does the scaling. At power 1.0 the sigil stands DURATION_TICKS, which is 6000
        // ticks or 5 minutes at 20 ticks per second.
        return SpellPower.scaleDuration(DURATION_TICKS, power);
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        // OUTLINE clips against block outline shapes, so the ray stops at the visible surface of a
        // block.
        BlockHitResult hit = SpellTargeting.blockTarget(level, caster, RANGE, ClipContext.Block.OUTLINE);
        // A miss means nothing was struck within RANGE, and the cast fizzles with the fixed
        // message.
        if (hit.getType() != HitResult.Type.BLOCK) {
            return false;
        }
        // The sigil needs AIR to stand in: it goes in the space in front of the struck face, not inside the block.
        BlockPos target = hit.getBlockPos().relative(hit.getDirection());
        BlockState existing = level.getBlockState(target);
        // Only an air space is taken. Water, plants or any other block make the cast fail rather
        // than be overwritten.
        if (!existing.isAir()) {
            return false;
        }
        BlockState sigil = ModBlocks.WARD_SIGIL.defaultBlockState();
        // setBlock can refuse, for example outside the buildable height. Nothing is recorded then,
        // so no placement is ledgered for a sigil that was never set.
        if (!level.setBlock(target, sigil, Block.UPDATE_ALL)) {
            return false;
        }

        // Record the sigil so the placement sweep can restore the block when it expires.
        PlacementData.of(level).add(Placement.of(PlacementType.WARD_SIGIL, target,
                List.of(new Placement.Owned(target.immutable(), existing)),
                level.getGameTime() + durationTicks(power),
                caster.getGameProfile().name(), sigil));
        // Republished after the add so the published totals include the new sigil.
        PlacementSweep.republishTotals(level);

        level.sendParticles(ParticleTypes.WITCH, target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5,
                40, 0.5, 0.5, 0.5, 0.05);
        level.playSound(null, target, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.9f, 0.7f);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "The sigil needs a surface, and open air before it.";
    }
}

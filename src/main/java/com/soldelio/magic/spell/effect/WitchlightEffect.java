package com.soldelio.magic.spell.effect;

import com.soldelio.magic.placement.Placement;
import com.soldelio.magic.placement.PlacementData;
import com.soldelio.magic.placement.PlacementSweep;
import com.soldelio.magic.placement.PlacementType;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Places a real Minecraft light block in front of the targeted face, in the caster's line of sight.
 *
 * <p>The light block is placed only over air and never over anything else; if that space is occupied, the
 * cast fails.
 *
 * <p>Recorded in {@link PlacementData} and removed after its lifetime by the placement sweep.
 */
public class WitchlightEffect implements SpellEffect {

    /** Light level of the placed light block. */
    public static final int LIGHT_LEVEL = 15;

    /** Five minutes of light at power 1.0. */
    public static final long LIFETIME_TICKS = 20 * 60 * 5;

    /**
     * Targeting reach in blocks: 24 here, against the ward sigil's 16.
     */
    private static final double REACH = 24.0;

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        BlockHitResult hit = SpellTargeting.blockTarget(level, caster, REACH, ClipContext.Block.OUTLINE);
        if (hit.getType() != HitResult.Type.BLOCK) {
            return false;
        }
        BlockPos target = hit.getBlockPos().relative(hit.getDirection());
        BlockState existing = level.getBlockState(target);
        // Only air is replaced, so the light never displaces water or a block. A non-air target
        // fails the cast.
        if (!existing.isAir()) {
            return false;
        }

        // LEVEL is set explicitly rather than relying on the block's default. 15 is the top of the
        // property's 0 to 15 range.
        BlockState light = Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, LIGHT_LEVEL);
        if (!level.setBlock(target, light, Block.UPDATE_ALL)) {
            return false;
        }

        // The Owned entry keeps the air state found here, so the block can be restored when the
        // placement expires.
        PlacementData.of(level).add(Placement.of(PlacementType.WITCHLIGHT, target,
                List.of(new Placement.Owned(target.immutable(), existing)),
                level.getGameTime() + lifetimeTicks(power),
                caster.getGameProfile().name(), light));
        PlacementSweep.republishTotals(level);

        level.sendParticles(ParticleTypes.END_ROD, target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5,
                12, 0.2, 0.2, 0.2, 0.01);
        level.playSound(null, target, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.9f, 1.6f);
        return true;
    }

    /** How long this light burns, scaled by cast power through {@link SpellPower}. */
    public static long lifetimeTicks(float power) {
        // LIFETIME_TICKS is 6000 (20 * 60 * 5), so the int cast loses nothing. At power 1.0 the
        // light lasts 5 minutes.
        return SpellPower.scaleDuration((int) LIFETIME_TICKS, power);
    }

    /** Registers the shared {@link PlacementSweep}, which removes expired lights. */
    public static void registerSweep() {
        // The sweep is shared by all placement types. This registers that shared sweep, not one
        // for lights alone.
        PlacementSweep.register();
    }
}

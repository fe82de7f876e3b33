/*
 * Raises a two-block pillar of the SANCTUARY block against the face the caster looks at and
 * records it as a timed placement. cast finds the face with SpellTargeting.blockTarget, steps out
 * to a base cell and checks both cells with hasRoom. It then sets the stone and registers a
 * Placement with each placed position and the state it replaced, an expiry tick, the caster's
 * name, the stone state, the power and the caster's UUID. PlacementSweep.republishTotals runs only
 * after the placement is added.
 */
package com.soldelio.magic.spell.effect;

import com.soldelio.magic.placement.Placement;
import com.soldelio.magic.placement.PlacementData;
import com.soldelio.magic.placement.PlacementSweep;
import com.soldelio.magic.placement.PlacementType;
import com.soldelio.magic.placement.SanctuaryZone;
import com.soldelio.magic.registry.ModBlocks;
import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellTargeting;

import java.util.ArrayList;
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
 * Sanctuary: raise a two-block column of sanctuary stone against the surface
 * you look at, recorded as a timed placement owned by the caster.
 */
public class SanctuaryEffect implements SpellEffect {

    public static final double RANGE = 16;
    /** Blocks placed per cast: the base and the one above it. */
    public static final int FOOTPRINT = 2;

    /**
     * The order is base then above; hasRoom and cast both iterate this list, so they check and
     * fill the same two cells.
     */
    public static List<BlockPos> positions(BlockPos base) {
        return List.of(base, base.above());
    }

    /**
     * Both cells must be air: a liquid or any other non-air block in either cell makes this false.
     */
    public static boolean hasRoom(ServerLevel level, BlockPos base) {
        for (BlockPos p : positions(base)) {
            if (!level.getBlockState(p).isAir()) {
                return false;
            }
        }
        return true;
    }

    public static int durationTicks(float power) {
        return SanctuaryZone.durationTicks(power);
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        // OUTLINE clipping stops the ray at each block's outline shape.
        BlockHitResult hit = SpellTargeting.blockTarget(level, caster, RANGE, ClipContext.Block.OUTLINE);
        if (hit.getType() != HitResult.Type.BLOCK) {
            return false;
        }
        // Stepping one block out along the hit face gives the base. Looking at the top of a block
        // at y=64 puts the column at y=65 and 66; a side face puts it beside that block.
        BlockPos base = hit.getBlockPos().relative(hit.getDirection());
        if (!hasRoom(level, base)) {
            return false;
        }
        BlockState stone = ModBlocks.SANCTUARY.defaultBlockState();
        List<Placement.Owned> owned = new ArrayList<>(FOOTPRINT);
        for (BlockPos p : positions(base)) {
            // The state is read before setBlock so each placement entry keeps what it replaced.
            BlockState displaced = level.getBlockState(p);
            // A cell whose setBlock reports failure is left out of owned, so only cells that
            // actually changed are recorded.
            if (!level.setBlock(p, stone, Block.UPDATE_ALL)) {
                continue;
            }
            owned.add(new Placement.Owned(p.immutable(), displaced));
        }
        // If neither cell could be set, nothing is recorded and the cast returns false.
        if (owned.isEmpty()) {
            return false;
        }
        // The expiry is the current game time plus the power-scaled duration from SanctuaryZone.
        PlacementData.of(level).add(Placement.of(PlacementType.SANCTUARY, base, owned,
                level.getGameTime() + durationTicks(power), caster.getGameProfile().name(), stone,
                power, caster.getUUID()));
        PlacementSweep.republishTotals(level);
        level.sendParticles(ParticleTypes.END_ROD,
                base.getX() + 0.5, base.getY() + 1.0, base.getZ() + 0.5, 60, 0.4, 0.8, 0.4, 0.05);
        level.playSound(null, base, SoundEvents.BEACON_ACTIVATE,
                SoundSource.PLAYERS, 0.9F, 1.2F);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "The stone needs a surface, and two clear paces of air above it.";
    }
}

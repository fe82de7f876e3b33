/*
 * Lays a line of SPAN blocks in the caster's facing direction at foot height and records it as a
 * timed placement. path lists the candidate cells, and cast sets each one and keeps the position
 * and replaced state of every cell that changed. Those cells are registered under
 * PlacementType.SPAN with an expiry, the caster's name and the block state. Particles mark the
 * farthest placed block, and a chime plays at the caster's feet.
 */
package com.soldelio.magic.spell.effect;

import com.soldelio.magic.placement.Placement;
import com.soldelio.magic.placement.PlacementData;
import com.soldelio.magic.placement.PlacementSweep;
import com.soldelio.magic.placement.PlacementType;
import com.soldelio.magic.registry.ModBlocks;
import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellPower;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Span: lay span blocks straight ahead at foot level into every open or liquid
 * space up to {@value #MAX_LENGTH} blocks out, recorded as a timed placement.
 */
public class SpanEffect implements SpellEffect {

    public static final int MAX_LENGTH = 32;
    public static final int DURATION_TICKS = 1800; // 90 s

    public static long durationTicks(float power) {
        return SpellPower.scaleDuration(DURATION_TICKS, power);
    }

    /** The deck positions ahead of {@code start}: every air or liquid block
     *  within {@value #MAX_LENGTH} blocks in {@code facing}. */
    public static List<BlockPos> path(ServerLevel level, BlockPos start, Direction facing) {
        List<BlockPos> out = new ArrayList<>();
        // Starting at 1 keeps the caster's own block out. Every step up to 32 is checked even past
        // a solid block, so the list need not be contiguous: with stone at step 3 it holds steps
        // 1, 2 and then the open steps from 4 onward.
        for (int i = 1; i <= MAX_LENGTH; i++) {
            BlockPos p = start.relative(facing, i);
            BlockState state = level.getBlockState(p);
            // A waterlogged block has a non-empty fluid state, so it qualifies just as air and
            // plain liquid do.
            if (state.isAir() || !state.getFluidState().isEmpty()) {
                out.add(p);
            }
        }
        return out;
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        Direction facing = caster.getDirection();
        // blockPosition is the block containing the caster's feet, so the deck lies level with the
        // feet, not beneath them.
        BlockPos feet = caster.blockPosition();
        List<BlockPos> path = path(level, feet, facing);
        if (path.isEmpty()) {
            return false; // no open space ahead
        }
        BlockState plank = ModBlocks.SPAN.defaultBlockState();
        List<Placement.Owned> owned = new ArrayList<>();
        for (BlockPos p : path) {
            BlockState displaced = level.getBlockState(p);
            // Cells whose setBlock fails are skipped, so owned can be shorter than path.
            if (!level.setBlock(p, plank, Block.UPDATE_ALL)) {
                continue;
            }
            owned.add(new Placement.Owned(p.immutable(), displaced));
        }
        if (owned.isEmpty()) {
            return false;
        }
        // The expiry is the current game time plus the power-scaled 1800-tick duration, and the
        // placement is anchored at the caster's feet rather than at the first deck block.
        PlacementData.of(level).add(Placement.of(PlacementType.SPAN, feet, owned,
                level.getGameTime() + durationTicks(power), caster.getGameProfile().name(), plank));
        PlacementSweep.republishTotals(level);
        // path is built in increasing distance and owned keeps that order, so the last entry is
        // the farthest block actually placed.
        BlockPos far = owned.get(owned.size() - 1).pos();
        level.sendParticles(ParticleTypes.END_ROD,
                far.getX() + 0.5, far.getY() + 1.0, far.getZ() + 0.5, 24, 0.4, 0.3, 0.4, 0.02);
        level.playSound(null, feet, SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 0.9F, 0.9F);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "There is no room ahead of you to lay a span.";
    }
}

package com.soldelio.magic.spell.effect;

import com.soldelio.magic.mark.MarkData;
import com.soldelio.magic.placement.PlacementData;
import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellImmunity;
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
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Delve: carves a tunnel three wide and three tall straight ahead of the
 * caster, {@value #BASE_LENGTH} blocks long at power 1.0.
 *
 * <p>Only ordinary terrain (stone, dirt, sand, gravel) is carved. Blocks with
 * block entities, blocks owned by a placement and marked blocks are refused.
 * The tunnel stops at the first slice that cannot be carved whole.
 */
public class DelveEffect implements SpellEffect {

    /** Base length, in blocks, scaled by power. */
    public static final int BASE_LENGTH = 12;

    /** Half the width: a {@code 2*HALF_WIDTH + 1} cross-section (three wide). */
    public static final int HALF_WIDTH = 1;

    /** How hard a shoved entity is pushed sideways out of the tunnel. */
    public static final double KNOCKBACK = 0.6;

    /** Upward push given to a shoved entity. */
    public static final double LIFT = 0.3;

    /** The tunnel length scaled by power, rounded to whole blocks. */
    public static int lengthAt(float power) {
        // The tunnel length reuses the duration scaler: 12 blocks at power 1.0 before scaling.
        return SpellPower.scaleDuration(BASE_LENGTH, power);
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        // getDirection gives one of the four horizontal directions, so the tunnel never slopes.
        Direction facing = caster.getDirection();
        BlockPos start = caster.blockPosition();
        int length = lengthAt(power);
        int carved = 0;

        for (int step = 1; step <= length; step++) {
            // Step 1 is the block directly ahead. Each slice rises from the caster's foot level,
            // so the tunnel floor is level with the feet.
            BlockPos centre = start.relative(facing, step);

            // A slice is carved whole or not at all; the run stops at the
            // first refused slice, keeping what earlier slices carved.
            if (!sliceIsCarveable(level, centre, facing)) break;

            // Push entities out of the slice before carving it.
            shoveOutOf(level, centre, facing);

            // Only non-air cells count, so slices that were already open add nothing.
            carved += carveSlice(level, centre, facing);
        }
        // The spell fails when the first slice is refused, or when every slice in range was
        // already air.
        if (carved == 0) return false;

        // Effects at the tunnel mouth.
        level.sendParticles(ParticleTypes.CRIT,
                start.getX() + 0.5, start.getY() + 1.0, start.getZ() + 0.5,
                30, 0.5, 0.5, 0.5, 0.05);
        level.playSound(null, start,
                SoundEvents.STONE_BREAK, SoundSource.PLAYERS, 1.0F, 0.6F);
        return true;
    }

    /**
     * The nine block positions of the slice centred at {@code centre}: three
     * across the facing's clockwise axis, three up from the centre's level.
     */
    public static List<BlockPos> slice(BlockPos centre, Direction facing) {
        // The width runs along the clockwise side: facing north, the tunnel is three blocks wide
        // east to west.
        Direction side = facing.getClockWise();
        List<BlockPos> out = new ArrayList<>(9);
        for (int across = -HALF_WIDTH; across <= HALF_WIDTH; across++) {
            for (int up = 0; up <= 2; up++) {
                // across runs −1..1 and up runs 0..2, giving nine cells, three wide and three
                // tall.
                out.add(centre.relative(side, across).above(up));
            }
        }
        return out;
    }

    /** Whether all nine cells of the slice at {@code centre} are carveable. */
    public static boolean sliceIsCarveable(ServerLevel level, BlockPos centre, Direction facing) {
        // Checked before anything is shoved or removed, so a refused slice is left untouched.
        for (BlockPos pos : slice(centre, facing)) if (!mayCarve(level, pos)) return false;
        return true;
    }

    /**
     * Pushes the entities inside the slice sideways, away from the slice's
     * centre line on the side each one stands. Entities exempt by
     * {@link SpellImmunity} are left alone. Returns the number pushed.
     */
    public static int shoveOutOf(ServerLevel level, BlockPos centre, Direction facing) {
        Direction side = facing.getClockWise();
        AABB box = null;
        for (BlockPos pos : slice(centre, facing)) {
            AABB one = new AABB(pos);
            // The union of the nine cell boxes makes one 3×3×1 block volume.
            box = box == null ? one : box.minmax(one);
        }
        if (box == null) return 0;

        int moved = 0;
        // Passing null excludes no one, and the predicate accepts everything, so players, mobs and
        // dropped items are all candidates.
        for (Entity entity : level.getEntities((Entity) null, box, e -> true)) {
            if (SpellImmunity.isShoveExempt(entity)) continue;

            // Which side of the centre line, along the width axis.
            double dx = entity.getX() - (centre.getX() + 0.5);
            double dz = entity.getZ() - (centre.getZ() + 0.5);
            double along = dx * side.getStepX() + dz * side.getStepZ();
            // An entity exactly on the centre line goes to the positive side.
            double sign = along < 0.0 ? -1.0 : 1.0;

            // push adds to the current velocity, and only sideways and upward; nothing is pushed
            // along the facing.
            entity.push(side.getStepX() * KNOCKBACK * sign, LIFT, side.getStepZ() * KNOCKBACK * sign);
            entity.syncVelocity = true;
            moved++;
        }
        return moved;
    }

    /** Removes the non-air cells of the slice; returns how many were removed. */
    private static int carveSlice(ServerLevel level, BlockPos centre, Direction facing) {
        int n = 0;
        for (BlockPos pos : slice(centre, facing)) {
            // Air cells are skipped so they are not counted as carved.
            if (level.getBlockState(pos).isAir()) continue;
            // removeBlock leaves no drops; the carved blocks are simply gone.
            level.removeBlock(pos, false);
            n++;
        }
        return n;
    }

    /**
     * Whether the carve may remove {@code pos}. Air is always fine; block
     * entities, placement cells and marked places are refused; anything else
     * must be ordinary terrain.
     */
    public static boolean mayCarve(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Air passes before the other checks, so an air cell is allowed even inside a placement or
        // on a mark.
        if (state.isAir()) return true;
        // Any block entity refuses the cell, whatever the block's tags.
        if (level.getBlockEntity(pos) != null) return false;
        if (PlacementData.of(level).owning(pos) != null) return false;
        if (MarkData.isMarked(level, pos)) return false;
        return isOrdinaryTerrain(state);
    }

    /** Ordinary terrain, in vanilla's own terms: base stone, dirt, sand and gravel. */
    public static boolean isOrdinaryTerrain(BlockState state) {
        // Terrain is judged by tag membership as the game data defines it, plus gravel by block.
        return state.is(BlockTags.BASE_STONE_OVERWORLD)
                || state.is(BlockTags.BASE_STONE_NETHER)
                || state.is(BlockTags.DIRT)
                || state.is(BlockTags.SAND)
                || state.is(Blocks.GRAVEL);
    }

    @Override
    public String fizzleMessage() {
        return "The stone refuses you. There is nothing here that will give way.";
    }

}

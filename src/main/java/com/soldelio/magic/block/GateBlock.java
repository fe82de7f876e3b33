/*
 * Gate block whose boolean permanent blockstate picks between two stat sets: a plain gate
 * (hardness 1.5, blast 6) and a waygate (hardness 50, blast 1200). The static helpers map a state
 * to those values. Mining progress routes through hardnessOf, so the block's own hardness is not
 * used there. The collision shape is always empty, so entities pass through either kind.
 */
package com.soldelio.magic.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Gate block. The {@link #PERMANENT} blockstate selects between a plain gate and a
 * waygate with higher hardness and blast resistance. Gates have no collision.
 */
public class GateBlock extends Block {

    public static final BooleanProperty PERMANENT = BooleanProperty.create("permanent");

    public static final float GATE_HARDNESS = 1.5F;
    public static final float WAYGATE_HARDNESS = 50.0F;
    public static final float GATE_BLAST = 6.0F;
    public static final float WAYGATE_BLAST = 1200.0F;

    public static float hardnessOf(BlockState state) {
        // A state without the property counts as non-permanent, so it gets the plain values rather
        // than throwing.
        return state.getOptionalValue(PERMANENT).orElse(false) ? WAYGATE_HARDNESS : GATE_HARDNESS;
    }

    public static float blastResistanceOf(BlockState state) {
        return state.getOptionalValue(PERMANENT).orElse(false) ? WAYGATE_BLAST : GATE_BLAST;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PERMANENT);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos,
                                           CollisionContext context) {
        return Shapes.empty();
    }

    public GateBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Newly placed gates start non-permanent; a waygate exists only where the state is set to
        // true explicitly.
        this.registerDefaultState(this.getStateDefinition().any().setValue(PERMANENT, false));
    }

    /**
     * Break speed: tool speed and tool correctness are taken from obsidian for a
     * permanent gate and from stone otherwise, divided by this gate's own hardness.
     */
    @Override
    protected float getDestroyProgress(BlockState state, Player player,
                                       BlockGetter level, BlockPos pos) {
        boolean perm = state.getOptionalValue(PERMANENT).orElse(false);
        BlockState tool = perm ? Blocks.OBSIDIAN.defaultBlockState()
                               : Blocks.STONE.defaultBlockState();
        // Divides by 30 with the correct tool and 100 without, the same as the vanilla per-tick
        // formula, but judged against stone or obsidian rather than this block.
        int divisor = player.hasCorrectToolForDrops(tool) ? 30 : 100;
        // Example: a player whose speed on stone is 6 breaks a plain gate at 6 / 1.5 / 30 ≈ 0.133
        // per tick, about 8 ticks. A player whose speed on obsidian is 8 breaks a waygate at 8 /
        // 50 / 30 ≈ 0.0053 per tick, about 188 ticks.
        return player.getDestroySpeed(tool) / hardnessOf(state) / divisor;
    }
}

// Stand-in for Minecraft: a calculator that may leave blocks alone entirely. A mixin target.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class SimpleExplosionDamageCalculator extends ExplosionDamageCalculator {
    private final boolean explodesBlocks;

    /**
     * Takes only the block flag; Minecraft's constructor also takes entity damage, knockback and
     * immune-block settings.
     */
    public SimpleExplosionDamageCalculator(boolean explodesBlocks) {
        this.explodesBlocks = explodesBlocks;
    }

    @Override
    public Optional<Float> getBlockExplosionResistance(Explosion explosion, BlockGetter level, BlockPos pos,
                                                       BlockState state, FluidState fluid) {
        return super.getBlockExplosionResistance(explosion, level, pos, state, fluid);
    }

    @Override
    public boolean shouldBlockExplode(Explosion explosion, BlockGetter level, BlockPos pos, BlockState state,
                                      float power) {
        return explodesBlocks;
    }
}

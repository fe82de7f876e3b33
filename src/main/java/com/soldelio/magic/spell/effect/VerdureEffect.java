/*
 * Applies bone-meal growth to growable plants in an 11×11×11 cube centred on the caster, stopping
 * after twelve. Each block is checked for being a GROWER-type BonemealableBlock and a valid target
 * for player interaction. performBonemeal is then called once on each block that passes. The cast
 * succeeds only if at least one plant grew, and the sound plays only in that case.
 */
package com.soldelio.magic.spell.effect;

import com.soldelio.magic.spell.SpellEffect;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BonemealSource;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Coaxes growth from the ground around the caster — uses bone meal on nearby growable plants the vanilla way.
 */
public class VerdureEffect implements SpellEffect {

    /**
     * A radius of 5 on each axis gives 11 × 11 × 11 = 1331 positions. MAX_TARGETS caps growth at
     * 12 of them per cast.
     */
    private static final int RADIUS = 5;
    private static final int MAX_TARGETS = 12;

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        int grown = 0;
        BlockPos centre = caster.blockPosition();

        // betweenClosed returns one mutable position that changes as the loop advances, so the
        // position is copied before it is handed on below.
        for (BlockPos pos : BlockPos.betweenClosed(
                centre.offset(-RADIUS, -RADIUS, -RADIUS),
                centre.offset(RADIUS, RADIUS, RADIUS))) {
            // The cap is checked before each position, so scanning ends as soon as twelve have
            // grown.
            if (grown >= MAX_TARGETS) break;
            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof BonemealableBlock bonemealable)) continue;
            // Only GROWER blocks are used. Blocks whose bone-meal type spreads to neighbours are
            // skipped.
            if (bonemealable.getType() != BonemealableBlock.Type.GROWER) continue;
            if (!bonemealable.isValidBonemealTarget(level, pos, state, BonemealSource.INTERACTION)) continue;

            BlockPos immutable = pos.immutable();
            // Growth is applied by calling performBonemeal directly, once per qualifying block,
            // with the level's own random source.
            bonemealable.performBonemeal(level, level.getRandom(), immutable, state, BonemealSource.INTERACTION);
            grown++;
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    immutable.getX() + 0.5, immutable.getY() + 0.5, immutable.getZ() + 0.5,
                    6, 0.3, 0.3, 0.3, 0.01);
        }

        if (grown > 0) {
            level.playSound(null, centre, SoundEvents.BONE_MEAL_USE, SoundSource.PLAYERS, 0.9F, 1.0F);
        }
        // With nothing grown, the false return leads the caller to fizzleMessage.
        return grown > 0;
    }

    @Override
    public String fizzleMessage() {
        return "Nothing here will grow.";
    }
}

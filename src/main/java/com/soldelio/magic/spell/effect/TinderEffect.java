/*
 * Sets fire at range by casting a 16-block ray from the caster to a block. Fire is placed in the
 * cell next to the face that was hit. The cast fails when the ray hits nothing or when
 * BaseFireBlock.canBePlacedAt rejects that cell. Sound and flame particles are produced only after
 * the block has been placed.
 */
package com.soldelio.magic.spell.effect;

import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellTargeting;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Sets fire at a distance: fire is placed against the face of the block the
 * caster is looking at, and the spell succeeds only where
 * `BaseFireBlock.canBePlacedAt` allows it.
 */
public class TinderEffect implements SpellEffect {

    private static final double RANGE = 16.0D;

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        // The ray tests against block outline shapes, out to RANGE blocks from the caster.
        BlockHitResult hit = SpellTargeting.blockTarget(level, caster, RANGE, ClipContext.Block.OUTLINE);
        // A miss or an entity hit returns false with nothing changed.
        if (hit.getType() != HitResult.Type.BLOCK) return false;

        // Steps out of the struck block through the hit face, so hitting the top of (0, 63, 0)
        // targets (0, 64, 0).
        BlockPos target = hit.getBlockPos().relative(hit.getDirection());
        if (!BaseFireBlock.canBePlacedAt(level, target, hit.getDirection())) return false;

        // BaseFireBlock.getState picks the fire block that suits that spot, instead of always
        // using plain fire.
        BlockState fire = BaseFireBlock.getState(level, target);
        // UPDATE_ALL notifies neighbouring blocks and sends the change to clients.
        level.setBlock(target, fire, Block.UPDATE_ALL);

        level.playSound(null, target, SoundEvents.FLINTANDSTEEL_USE,
                SoundSource.PLAYERS, 1.0F, 1.1F);
        level.sendParticles(ParticleTypes.FLAME,
                target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5,
                10, 0.2, 0.2, 0.2, 0.01);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "Nothing there will take a flame.";
    }
}

/*
 * Marks the block the caster looks at. A block ray of RANGE blocks picks the spot; a miss, an air
 * block or a block that is already marked ends the cast with false, and otherwise the level's
 * MarkData records the caster's profile name and the game time. Only after that record succeeds is
 * the shared total republished and the enchant particles and anchor sound played, so a refused
 * cast changes nothing.
 */
package com.soldelio.magic.spell.effect;

import com.soldelio.magic.mark.MarkData;
import com.soldelio.magic.mark.MarkSweep;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Marks the block in the caster's sight line within {@link #RANGE}, recording the caster's name and
 * the game time. Air, and blocks that are already marked, are refused.
 */
public class MarkEffect implements SpellEffect {

    public static final double RANGE = 16.0D;

    @Override
    public boolean cast(ServerLevel level, ServerPlayer player, ItemStack scroll, float power) {
        BlockHitResult hit = SpellTargeting.blockTarget(level, player, RANGE, ClipContext.Block.OUTLINE);
        if (hit.getType() != HitResult.Type.BLOCK) {
            return false;
        }
        BlockPos pos = hit.getBlockPos();
        if (level.getBlockState(pos).isAir()) {
            return false;
        }

        // computeIfAbsent creates the level's mark store on first use, so the first mark in a
        // level needs no setup.
        MarkData data = level.getDataStorage().computeIfAbsent(MarkData.TYPE);
        if (data.contains(pos)) {
            return false;  // this block is already marked
        }
        boolean marked = data.mark(level, pos, player.getGameProfile().name(), level.getGameTime());
        // A false from contains does not ensure success: mark can still refuse, and that also ends
        // the cast with false.
        if (!marked) {
            return false;  // the mark was refused
        }
        MarkSweep.republishTotal(level);

        level.sendParticles(ParticleTypes.ENCHANT, pos.getX() + 0.5D, pos.getY() + 1.1D, pos.getZ() + 0.5D,
                40, 0.4D, 0.3D, 0.4D, 0.05D);
        level.playSound(null, pos, SoundEvents.RESPAWN_ANCHOR_SET_SPAWN, SoundSource.PLAYERS, 0.8F, 1.2F);
        return true;
    }

    @Override
    public String fizzleMessage() {
        return "The sigil finds nothing to hold to.";
    }
}

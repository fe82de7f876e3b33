/*
 * Puts out the caster's own burning and removes every fire-type block in a cube around them, with
 * smoke at each. The cast succeeds only if at least one of these happened; otherwise it returns
 * false and fizzleMessage supplies the text.
 */
package com.soldelio.magic.spell.effect;

import com.soldelio.magic.spell.Reprieve;
import com.soldelio.magic.spell.SpellEffect;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BaseFireBlock;

/**
 * Snuffs the flames on the caster and the fire blocks within three paces. Fizzles when nothing burned.
 */
public class DouseEffect implements SpellEffect {

    private static final int RADIUS = 3;

    @Override
    public boolean cast(ServerLevel level, ServerPlayer caster, ItemStack scroll, float power) {
        // The caster counts as one doused thing whenever Reprieve.quench returns more than zero,
        // however large the number.
        int doused = Reprieve.quench(caster) > 0 ? 1 : 0;
        BlockPos centre = caster.blockPosition();

        // RADIUS 3 on each side gives a 7 by 7 by 7 cube, 343 positions, centred on the caster's
        // block.
        for (BlockPos pos : BlockPos.betweenClosed(
                centre.offset(-RADIUS, -RADIUS, -RADIUS),
                centre.offset(RADIUS, RADIUS, RADIUS))) {
            // BaseFireBlock covers both plain fire and soul fire.
            if (!(level.getBlockState(pos).getBlock() instanceof BaseFireBlock)) continue;
            level.removeBlock(pos, false);
            doused++;
            level.sendParticles(ParticleTypes.SMOKE,
                    pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    6, 0.2, 0.2, 0.2, 0.01);
        }

        if (doused > 0) {
            level.playSound(null, centre, SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.8F, 1.2F);
        }
        return doused > 0;
    }

    @Override
    public String fizzleMessage() {
        return "There is no flame here to snuff.";
    }
}

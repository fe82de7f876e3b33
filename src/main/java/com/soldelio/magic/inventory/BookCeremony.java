package com.soldelio.magic.inventory;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/**
 * The book ceremony, server-side: the particle burst that marks a rite and
 * the toast sound that confirms it took.
 */
public final class BookCeremony {

    private BookCeremony() {
    }

    /**
     * Fires the full success ceremony over the desk: the particle burst and the
     * toast + accent sounds, all anchored at the given block position.
     *
     * @param level   the server level the desk lives in (not null)
     * @param deskPos the desk block's position (not null)
     * @param taker   the player who took the book (unused)
     */
    public static void celebrate(ServerLevel level, BlockPos deskPos, Player taker) {
        // Centre of the desk's top face; the particle heights below are offsets from it.
        double x = deskPos.getX() + 0.5D;
        double y = deskPos.getY() + 1.0D;
        double z = deskPos.getZ() + 0.5D;

        // Particle burst hovering just above the book: ENCHANT + END_ROD +
        // TOTEM_OF_UNDYING.
        level.sendParticles(ParticleTypes.ENCHANT, x, y + 0.6D, z, 90, 0.7D, 0.6D, 0.7D, 0.9D);
        // After the position come count, x/y/z spread and speed; END_ROD is the narrow column, at
        // 0.25 spread.
        level.sendParticles(ParticleTypes.END_ROD, x, y + 0.3D, z, 45, 0.25D, 0.7D, 0.25D, 0.06D);
        level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, x, y + 0.2D, z, 60, 0.6D, 0.35D, 0.6D, 0.25D);

        // Toast at 0.90 volume / 1.00 pitch plus a low-pitched ENCHANTMENT_TABLE_USE
        // accent (0.70 pitch). A null player means everyone nearby hears it.
        level.playSound(null, deskPos, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                SoundSource.PLAYERS, 0.9F, 1.0F);
        // BLOCKS source, so the accents follow the block volume setting rather than the players
        // one the toast uses.
        level.playSound(null, deskPos, SoundEvents.ENCHANTMENT_TABLE_USE,
                SoundSource.BLOCKS, 1.0F, 0.7F);
        // A faint, high BEACON_ACTIVATE glimmer on top.
        level.playSound(null, deskPos, SoundEvents.BEACON_ACTIVATE,
                SoundSource.BLOCKS, 0.35F, 1.6F);
    }
}

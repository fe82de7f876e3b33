package com.soldelio.magic.spell.effect;

import com.soldelio.magic.spell.SpellEffect;
import com.soldelio.magic.spell.SpellPower;
import com.soldelio.magic.spell.Spells;
import com.soldelio.magic.summon.SummonFramework;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;

/**
 * Conjures one armor-stand decoy at the caster's position for a power-scaled time. While it stands,
 * {@link MirrorImageZone} turns nearby hostile mobs onto the decoy.
 */
public class MirrorImageEffect implements SpellEffect {
    public static final int COUNT = 1;
    public static final int CAP = 1;
    /** The decoy's base lifetime, scaled by cast power. */
    public static final int BASE_DURATION_TICKS = 1800;

    /** The power-scaled lifetime for a decoy cast at {@code power}. */
    public static long durationTicks(float power) {
        return SpellPower.scaleDuration(BASE_DURATION_TICKS, power);
    }

    @Override
    public boolean cast(ServerLevel level, ServerPlayer player, ItemStack scroll, float power) {
        // The decoy is placed at the caster's own block.
        BlockPos origin = player.blockPosition();
        SummonFramework.Summoned images = SummonFramework.summon(level, player, Spells.MIRROR_IMAGE.id(),
                EntityTypes.ARMOR_STAND, COUNT, CAP, origin, BASE_DURATION_TICKS, power);
        // Returning false when nothing was summoned lets the caller show the fizzle message.
        if (images.count() == 0) {
            return false;
        }

        for (Entity decoy : images.entities()) {
            // Each summoned entity is given the decoy look before mobs are drawn to it.
            shape(decoy);
        }

        // Turn nearby hostiles onto the new decoy now rather than on the next periodic pass.
        MirrorImageZone.drawAll(level);

        level.sendParticles(ParticleTypes.REVERSE_PORTAL, player.getX(), player.getY() + 1.0D, player.getZ(),
                60, 0.4D, 0.8D, 0.4D, 0.05D);
        level.playSound(null, player.blockPosition(), SoundEvents.ILLUSIONER_MIRROR_MOVE, SoundSource.PLAYERS, 1.0F, 1.0F);
        return true;
    }

    /**
     * Shape an armor-stand decoy: affected by gravity, visible, without a baseplate and showing its arms.
     * Other entities are left unchanged.
     */
    public static void shape(Entity decoy) {
        // Entities that are not armor stands pass through unchanged.
        if (decoy instanceof ArmorStand stand) {
            // False means gravity applies, so the decoy falls to the ground instead of hanging
            // where it spawned.
            stand.setNoGravity(false);
            stand.setInvisible(false);
            stand.setNoBasePlate(true);
            stand.setShowArms(true);
        }
    }

    @Override
    public String fizzleMessage() {
        return "The image will not hold. There is no room for it to stand.";
    }
}

package com.soldelio.magic.summon;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

/**
 * The common way a game-magic summon leaves the world: a puff of smoke and {@code discard()}.
 */
public final class SummonVanish {
    /** Particle count of the vanishing puff. */
    public static final int PARTICLES = 24;

    private SummonVanish() {}

    /**
     * Puffs away and {@linkplain Entity#discard() despawns} {@code entity}. Only discards if it is
     * not alive or not in a server level.
     */
    public static void vanish(Entity entity) {
        // Effects only for a live entity in a server level; a dead or client-side entity skips
        // them.
        if (entity.level() instanceof ServerLevel level && entity.isAlive()) {
            // Puff centred at half the bounding-box height, on the body rather than the feet.
            level.sendParticles(ParticleTypes.CLOUD, entity.getX(), entity.getY() + entity.getBbHeight() * 0.5,
                    entity.getZ(), PARTICLES, 0.35, 0.4, 0.35, 0.02);
            level.playSound(null, entity.blockPosition(), SoundEvents.ILLUSIONER_MIRROR_MOVE,
                    SoundSource.NEUTRAL, 0.7f, 1.4f);
        }
        // Runs on every path, so vanish is allowed on an already dead entity.
        entity.discard();
    }
}

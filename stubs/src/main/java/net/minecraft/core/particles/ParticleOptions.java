// Stand-in for Minecraft: what a particle send carries (its type).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}

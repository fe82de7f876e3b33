// Stand-in for Minecraft: fluid in a block; the stand-in world holds no fluids, so only EMPTY exists.
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState();

    private FluidState() {}

    public boolean isEmpty() {
        return this == EMPTY;
    }

    public boolean isSource() {
        return false;
    }

    public float getExplosionResistance() {
        return 0.0F;
    }
}

// Stand-in for Minecraft: where bone meal came from.
package net.minecraft.world.level.block;

public enum BonemealSource {
    INTERACTION
}

// Stand-in for Minecraft: teleport components taken relative to the current position/rotation.
package net.minecraft.world.entity;

public enum Relative {
    X, Y, Z, Y_ROT, X_ROT
}

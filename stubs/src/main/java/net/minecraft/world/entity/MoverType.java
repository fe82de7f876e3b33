// Stand-in for Minecraft: who caused a movement passed to Entity.move.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER, PISTON
}

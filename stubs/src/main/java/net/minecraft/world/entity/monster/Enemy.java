// Stand-in for Minecraft: marker for hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {
}

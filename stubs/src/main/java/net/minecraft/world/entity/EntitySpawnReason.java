// Stand-in for Minecraft: why an entity is being created.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL, SPAWNER, MOB_SUMMONED, COMMAND, SPAWN_ITEM_USE, TRIGGERED, EVENT, LOAD, DIMENSION_TRAVEL
}

// Stand-in for Minecraft: a mob that turns hostile for a while after being provoked.
package net.minecraft.world.entity;

public interface NeutralMob {
    int ANGER_TICKS = 400;

    int getRemainingPersistentAngerTime();

    void setRemainingPersistentAngerTime(int ticks);

    default boolean isAngry() {
        return getRemainingPersistentAngerTime() > 0;
    }

    /**
     * This stub always sets 400 ticks, while the game's neutral mobs each pick a random anger
     * time.
     */
    default void startPersistentAngerTimer() {
        setRemainingPersistentAngerTime(ANGER_TICKS);
    }
}

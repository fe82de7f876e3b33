// Stand-in for Fabric API: fired after an entity or a player has moved to another level.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class ServerEntityLevelChangeEvents {
    private ServerEntityLevelChangeEvents() {}

    public static final Event<AfterPlayerChange> AFTER_PLAYER_CHANGE_LEVEL = EventFactory.createArrayBacked(
        AfterPlayerChange.class,
        callbacks -> (player, origin, destination) -> {
            for (AfterPlayerChange callback : callbacks) callback.afterChangeLevel(player, origin, destination);
        });

    public static final Event<AfterEntityChange> AFTER_ENTITY_CHANGE_LEVEL = EventFactory.createArrayBacked(
        AfterEntityChange.class,
        callbacks -> (originalEntity, newEntity, origin, destination) -> {
            for (AfterEntityChange callback : callbacks) callback.afterChangeLevel(originalEntity, newEntity, origin, destination);
        });

    @FunctionalInterface
    public interface AfterEntityChange {
        void afterChangeLevel(Entity originalEntity, Entity newEntity, ServerLevel origin, ServerLevel destination);
    }

    @FunctionalInterface
    public interface AfterPlayerChange {
        void afterChangeLevel(ServerPlayer player, ServerLevel origin, ServerLevel destination);
    }
}

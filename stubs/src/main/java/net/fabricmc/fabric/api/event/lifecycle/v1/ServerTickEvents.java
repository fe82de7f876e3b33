// Stand-in for Fabric API: end-of-tick callbacks, fired by MinecraftServer.tickServer().
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * This stub has only end-of-tick events, while Fabric API also fires START_SERVER_TICK and a
 * start-of-level-tick event.
 */
public final class ServerTickEvents {
    private ServerTickEvents() {}

    public static final Event<EndTick> END_SERVER_TICK = EventFactory.createArrayBacked(EndTick.class,
        callbacks -> server -> {
            for (EndTick callback : callbacks) callback.onEndTick(server);
        });

    public static final Event<EndLevelTick> END_LEVEL_TICK = EventFactory.createArrayBacked(EndLevelTick.class,
        callbacks -> level -> {
            for (EndLevelTick callback : callbacks) callback.onEndTick(level);
        });

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndLevelTick {
        void onEndTick(ServerLevel level);
    }
}

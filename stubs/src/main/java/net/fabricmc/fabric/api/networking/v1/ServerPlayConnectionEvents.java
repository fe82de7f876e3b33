// Stand-in for Fabric API: fired when a player's connection is ready (PlayerList.placeNewPlayer).
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayConnectionEvents {
    private ServerPlayConnectionEvents() {}

    /**
     * This stub declares only JOIN, while Fabric API's class also has INIT and DISCONNECT.
     */
    public static final Event<Join> JOIN = EventFactory.createArrayBacked(Join.class,
        callbacks -> (handler, sender, server) -> {
            for (Join callback : callbacks) callback.onPlayReady(handler, sender, server);
        });

    @FunctionalInterface
    public interface Join {
        void onPlayReady(ServerGamePacketListenerImpl handler, PacketSender sender, MinecraftServer server);
    }
}

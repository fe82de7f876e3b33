// Stand-in for Minecraft: the players on the server. Host: placeNewPlayer(player) joins (fires
// ServerPlayConnectionEvents.JOIN), respawn(old, alive) replaces a player, remove(player) leaves.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> byUuid = new LinkedHashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    public ServerPlayer getPlayer(UUID id) {
        return byUuid.get(id);
    }

    /** Host member: the player (already placed in its level object) joins: added to the level, then JOIN fires. */
    public ServerGamePacketListenerImpl placeNewPlayer(ServerPlayer player) {
        players.add(player);
        byUuid.put(player.getUUID(), player);
        ServerLevel level = (ServerLevel) player.level();
        level.addFreshEntity(player);
        ServerGamePacketListenerImpl handler = new ServerGamePacketListenerImpl(server, player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler,
            payload -> ServerPlayNetworking.send(player, payload), server);
        return handler;
    }

    /**
     * Host member: a new player entity replaces {@code old} (dead, or alive for a level change) at the world
     * spawn (overworld, on top of the column at 0,0), takes over via restoreFrom, joins the level; then
     * ServerPlayerEvents.AFTER_RESPAWN fires. The local client, if it was playing {@code old}, now plays the new one.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean alive) {
        ServerLevel level = server.overworld();
        ServerPlayer fresh = new ServerPlayer(server, level, old.getGameProfile());
        BlockPos at = new BlockPos(0, level.getMaxY(), 0);
        while (at.getY() > level.getMinY() && level.getBlockState(at.below()).isAir()) at = at.below();
        fresh.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        fresh.restoreFrom(old, alive);
        old.discard();
        players.set(players.indexOf(old), fresh);
        byUuid.put(fresh.getUUID(), fresh);
        level.addFreshEntity(fresh);
        if (Minecraft.getInstance().player == old) Minecraft.getInstance().join(fresh);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, fresh, alive);
        return fresh;
    }

    /** Host member: the player leaves the server and its level. */
    public void remove(ServerPlayer player) {
        players.remove(player);
        byUuid.remove(player.getUUID());
        player.discard();
    }
}

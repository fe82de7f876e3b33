// Stand-in for Fabric API: server-to-client payloads. There is no wire: each send is logged (host member
// sent()) and, when the target is the local client's player, encoded, decoded and handed to the client's receiver.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.impl.networking.PayloadTypeRegistryImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    public record Sent(ServerPlayer player, CustomPacketPayload payload) {}

    private static final List<Sent> SENT = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        if (!PayloadTypeRegistryImpl.CLIENTBOUND_PLAY.isRegistered(payload.type())) {
            throw new IllegalArgumentException("Payload type " + payload.type() + " is not registered for clientbound play");
        }
        SENT.add(new Sent(player, payload));
        Minecraft client = Minecraft.getInstance();
        if (client.player != player) return;
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec =
            (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) PayloadTypeRegistryImpl.CLIENTBOUND_PLAY
                .codec(payload.type());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(player.level().registryAccess());
        codec.encode(buf, payload);
        ClientPlayNetworking.deliver(client, codec.decode(buf));
    }

    /** Host member: every payload sent so far, oldest first. */
    public static List<Sent> sent() {
        return List.copyOf(SENT);
    }
}

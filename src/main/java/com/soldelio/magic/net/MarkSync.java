package com.soldelio.magic.net;

import com.soldelio.magic.mark.MarkData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * S2C payload carrying one level's mark list. It sends the whole set rather
 * than one packet per Mark, so a removed Mark simply drops out of the next set.
 */
public record MarkSync(Identifier dimension, List<BlockPos> marks) implements CustomPacketPayload {

    /**
     * The client must register this same payload id, or it cannot match the packet to this codec.
     */
    public static final CustomPacketPayload.Type<MarkSync> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("jrhmagic", "mark_sync"));

    /**
     * Field order on the wire is dimension, then the list of positions. Client and server must
     * agree on this order, so change both together.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MarkSync> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, MarkSync::dimension,
            BlockPos.STREAM_CODEC.apply(ByteBufCodecs.list()), MarkSync::marks,
            MarkSync::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Register the payload and the events that keep clients current. */
    public static void register() {
        // Clientbound only. This must run before any send, because sending an unregistered payload
        // type fails.
        PayloadTypeRegistry.clientboundPlay().register(TYPE, STREAM_CODEC);

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                sendTo(handler.player));
        // This runs after the move, so sendTo reads the destination level and sends that level's
        // Marks.
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register((player, origin, destination) ->
                sendTo(player));
    }

    /** Build the payload for a level's current Marks. */
    public static MarkSync forLevel(ServerLevel level) {
        // If the level has no MarkData yet, an empty one is created, so the client gets an empty
        // list and clears what it showed.
        MarkData data = level.getDataStorage().computeIfAbsent(MarkData.TYPE);
        List<BlockPos> marks = new ArrayList<>();
        for (MarkData.Entry entry : data.entriesView()) {
            // Entries carry their own dimension. Only those matching this level are sent.
            if (entry.dimension().equals(level.dimension())) {
                marks.add(entry.pos());
            }
        }
        return new MarkSync(level.dimension().identifier(), marks);
    }

    /** Send one player the Marks of the level they are in. Caught on connect and on dimension change. */
    public static void sendTo(ServerPlayer player) {
        if (player.level() instanceof ServerLevel level) {
            ServerPlayNetworking.send(player, forLevel(level));
            // Counts one per player reached, not one per payload built.
            sent++;
        }
    }

    /** Send a level's Marks to every player in it. */
    public static void broadcast(ServerLevel level) {
        MarkSync payload = forLevel(level);
        for (ServerPlayer player : level.players()) {
            ServerPlayNetworking.send(player, payload);
            sent++;
        }
    }

    // Per-dimension last Mark list we fanned out, so a level's Marks are resent
    // only when that list differs from the last one sent for it.
    // Dimension changes and joins are still caught by sendTo() on the Fabric events.
    private static final Map<Identifier, List<BlockPos>> LAST_SENT =
            new HashMap<>();

    /**
     * Resend a level's Marks only if the set changed. Returns true when it sent.
     */
    public static boolean broadcastIfChanged(ServerLevel level) {
        MarkSync payload = forLevel(level);
        // A null here means nothing was ever sent for this dimension, so the first call always
        // sends. The list comparison depends on order: the same Marks in a different order count
        // as changed.
        List<BlockPos> last = LAST_SENT.get(payload.dimension());
        if (last != null && last.equals(payload.marks())) {
            return false;
        }
        // Recorded before the loop and even when the level has no players. Players who arrive
        // later are covered by sendTo on join or level change.
        LAST_SENT.put(payload.dimension(), List.copyOf(payload.marks()));
        for (ServerPlayer player : level.players()) {
            ServerPlayNetworking.send(player, payload);
            sent++;
        }
        return true;
    }

    // Count of payload sends.
    private static int sent;

    /** Payloads sent this session. */
    public static int sentCount() {
        return sent;
    }

    /** Test hook: zero the counter and forget what was last sent. */
    public static void resetCountForTesting() {
        sent = 0;
        // With LAST_SENT empty, the next broadcastIfChanged sends for every level.
        LAST_SENT.clear();
    }
}

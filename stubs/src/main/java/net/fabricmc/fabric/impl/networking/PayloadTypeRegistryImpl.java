// Stand-in for Fabric API: the payload registry's storage; a type may be registered once.
package net.fabricmc.fabric.impl.networking;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistryImpl<B> implements PayloadTypeRegistry<B> {
    /**
     * This stub has only a clientbound play registry; Fabric also keeps serverbound and
     * configuration registries.
     */
    public static final PayloadTypeRegistryImpl<RegistryFriendlyByteBuf> CLIENTBOUND_PLAY =
        new PayloadTypeRegistryImpl<>("clientbound play");

    private final String name;
    private final Map<CustomPacketPayload.Type<?>, StreamCodec<? super B, ?>> codecs = new LinkedHashMap<>();

    private PayloadTypeRegistryImpl(String name) {
        this.name = name;
    }

    @Override
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> id, StreamCodec<? super B, T> codec) {
        if (codecs.containsKey(id)) {
            throw new IllegalArgumentException("Packet type " + id + " is already registered in " + name);
        }
        codecs.put(id, codec);
    }

    public boolean isRegistered(CustomPacketPayload.Type<?> id) {
        return codecs.containsKey(id);
    }

    public StreamCodec<? super B, ?> codec(CustomPacketPayload.Type<?> id) {
        return codecs.get(id);
    }
}

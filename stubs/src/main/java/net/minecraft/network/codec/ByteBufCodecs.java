// Stand-in for Minecraft: stream codecs for primitives, tags, lists, and a bridge from Codec. Buffers are FriendlyByteBuf (no netty).
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.FriendlyByteBuf;

import java.util.ArrayList;
import java.util.List;

public interface ByteBufCodecs {
    StreamCodec<FriendlyByteBuf, Long> LONG = StreamCodec.of(FriendlyByteBuf::writeLong, FriendlyByteBuf::readLong);
    /**
     * No length cap here; Minecraft's STRING_UTF8 limits strings to 32767 characters.
     */
    StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
    StreamCodec<FriendlyByteBuf, CompoundTag> COMPOUND_TAG = StreamCodec.of(FriendlyByteBuf::writeNbt, FriendlyByteBuf::readCompoundTag);

    /** Writes the value as the tag its codec encodes it to (NbtOps). */
    static <T> StreamCodec<FriendlyByteBuf, T> fromCodec(Codec<T> codec) {
        // Minecraft's fromCodec also reads under a byte quota and reports failures as netty's
        // encoder and decoder exceptions.
        return StreamCodec.of(
            (buffer, value) -> buffer.writeNbt(codec.encodeStart(NbtOps.INSTANCE, value)
                .getOrThrow(msg -> new IllegalStateException("Failed to encode " + value + ": " + msg))),
            buffer -> codec.parse(NbtOps.INSTANCE, buffer.readNbt())
                .getOrThrow(msg -> new IllegalStateException("Failed to decode: " + msg)));
    }

    static <B extends FriendlyByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> StreamCodec.of((buffer, list) -> {
            buffer.writeVarInt(list.size());
            for (V v : list) {
                codec.encode(buffer, v);
            }
        }, buffer -> {
            int size = buffer.readVarInt();
            List<V> out = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                out.add(codec.decode(buffer));
            }
            return out;
        });
    }
}

// Stand-in for Minecraft: UUID codecs (four ints, or the dashed string form).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Arrays;
import java.util.UUID;
import java.util.stream.IntStream;

public final class UUIDUtil {
    public static final Codec<UUID> CODEC = Codec.INT_STREAM.comapFlatMap(
        stream -> {
            int[] ints = stream.toArray();
            if (ints.length != 4) {
                return DataResult.error(() -> "Input is not a list of 4 elements: " + Arrays.toString(ints));
            }
            return DataResult.success(uuidFromIntArray(ints));
        },
        uuid -> IntStream.of(uuidToIntArray(uuid)));

    public static final Codec<UUID> STRING_CODEC = Codec.STRING.comapFlatMap(
        s -> {
            try {
                return DataResult.success(UUID.fromString(s));
            } catch (IllegalArgumentException e) {
                return DataResult.error(() -> "Invalid UUID " + s + ": " + e.getMessage());
            }
        },
        UUID::toString);

    private UUIDUtil() {
    }

    public static UUID uuidFromIntArray(int[] ints) {
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    public static int[] uuidToIntArray(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }
}

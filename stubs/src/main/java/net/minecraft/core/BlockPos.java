// Stand-in for Minecraft: an immutable integer block position.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.stream.IntStream;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;

public class BlockPos {
    public static final Codec<BlockPos> CODEC = Codec.INT_STREAM.comapFlatMap(BlockPos::fromInts, pos -> IntStream.of(pos.x, pos.y, pos.z));
    public static final StreamCodec<FriendlyByteBuf, BlockPos> STREAM_CODEC = ByteBufCodecs.LONG.map(BlockPos::of, BlockPos::asLong);

    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    private static DataResult<BlockPos> fromInts(IntStream stream) {
        int[] v = stream.limit(4).toArray();
        if (v.length != 3) {
            return DataResult.error(() -> "Block position must be 3 ints, got " + v.length);
        }
        return DataResult.success(new BlockPos(v[0], v[1], v[2]));
    }

    /** Packs x and z in 26 bits each and y in 12 bits. */
    public long asLong() {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    public static BlockPos of(long packed) {
        int px = (int) (packed >> 38);
        int py = (int) (packed << 52 >> 52);
        int pz = (int) (packed << 26 >> 38);
        return new BlockPos(px, py, pz);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos above() {
        return above(1);
    }

    public BlockPos above(int n) {
        return offset(0, n, 0);
    }

    public BlockPos below() {
        return offset(0, -1, 0);
    }

    public BlockPos relative(Direction direction) {
        return relative(direction, 1);
    }

    public BlockPos relative(Direction direction, int n) {
        return offset(direction.getStepX() * n, direction.getStepY() * n, direction.getStepZ() * n);
    }

    public BlockPos immutable() {
        return this;
    }

    public double distSqr(BlockPos other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3 getCenter() {
        return new Vec3(x + 0.5, y + 0.5, z + 0.5);
    }

    /** Every position in the box between two corners (inclusive), x fastest, then y, then z. */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        int minX = Math.min(a.x, b.x);
        int minY = Math.min(a.y, b.y);
        int minZ = Math.min(a.z, b.z);
        int sizeX = Math.abs(a.x - b.x) + 1;
        int sizeY = Math.abs(a.y - b.y) + 1;
        int sizeZ = Math.abs(a.z - b.z) + 1;
        long total = (long) sizeX * sizeY * sizeZ;
        return () -> new Iterator<>() {
            private long index;

            @Override
            public boolean hasNext() {
                return index < total;
            }

            @Override
            public BlockPos next() {
                if (index >= total) {
                    throw new NoSuchElementException();
                }
                long i = index++;
                int px = minX + (int) (i % sizeX);
                int py = minY + (int) ((i / sizeX) % sizeY);
                int pz = minZ + (int) (i / sizeX / sizeY);
                // Each step yields a new immutable position, whereas Minecraft's betweenClosed
                // hands back one mutable position that it moves on each step, so code that keeps
                // results must call immutable() there.
                return new BlockPos(px, py, pz);
            }
        };
    }

    public String toShortString() {
        return x + ", " + y + ", " + z;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof BlockPos p && x == p.x && y == p.y && z == p.z);
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}

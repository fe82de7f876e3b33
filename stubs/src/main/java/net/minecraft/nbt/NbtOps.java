// Stand-in for Minecraft: DynamicOps over the stand-in NBT tags.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    public Tag empty() {
        return EndTag.INSTANCE;
    }

    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        if (outOps instanceof NbtOps) {
            return (U) input;
        }
        if (input instanceof ByteTag b) return outOps.createByte(b.value());
        if (input instanceof ShortTag s) return outOps.createShort(s.value());
        if (input instanceof IntTag i) return outOps.createInt(i.value());
        if (input instanceof LongTag l) return outOps.createLong(l.value());
        if (input instanceof FloatTag f) return outOps.createFloat(f.value());
        if (input instanceof DoubleTag d) return outOps.createDouble(d.value());
        if (input instanceof StringTag s) return outOps.createString(s.value());
        if (input instanceof IntArrayTag a) return outOps.createIntList(Arrays.stream(a.getAsIntArray()));
        if (input instanceof ListTag l) return convertList(outOps, l);
        if (input instanceof CompoundTag c) return convertMap(outOps, c);
        // Byte and long arrays, which Minecraft's NbtOps converts to lists, fall through to empty
        // here.
        return outOps.empty();
    }

    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.box()) : DataResult.error(() -> "Not a number: " + input);
    }

    public Tag createNumeric(Number n) {
        return DoubleTag.valueOf(n.doubleValue());
    }

    @Override
    public Tag createByte(byte value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public Tag createShort(short value) {
        return ShortTag.valueOf(value);
    }

    @Override
    public Tag createInt(int value) {
        return IntTag.valueOf(value);
    }

    @Override
    public Tag createLong(long value) {
        return LongTag.valueOf(value);
    }

    @Override
    public Tag createFloat(float value) {
        return FloatTag.valueOf(value);
    }

    @Override
    public Tag createDouble(double value) {
        return DoubleTag.valueOf(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf(value);
    }

    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + input);
    }

    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    public DataResult<Tag> mergeToList(Tag list, Tag value) {
        // Only EndTag and ListTag merge here; Minecraft also appends numbers to int, byte and long
        // array tags.
        if (list instanceof EndTag) {
            ListTag out = new ListTag();
            out.add(value);
            return DataResult.success(out);
        }
        if (list instanceof ListTag l) {
            ListTag out = new ListTag();
            out.addAll(l);
            out.add(value);
            return DataResult.success(out);
        }
        return DataResult.error(() -> "mergeToList called with not a list: " + list);
    }

    public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        if (!(map instanceof CompoundTag) && !(map instanceof EndTag)) {
            return DataResult.error(() -> "mergeToMap called with not a map: " + map);
        }
        if (!(key instanceof StringTag k)) {
            return DataResult.error(() -> "key is not a string: " + key);
        }
        CompoundTag out = new CompoundTag();
        if (map instanceof CompoundTag c) {
            for (Map.Entry<String, Tag> e : c.entrySet()) {
                out.put(e.getKey(), e.getValue());
            }
        }
        out.put(k.value(), value);
        return DataResult.success(out);
    }

    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (input instanceof CompoundTag c) {
            return DataResult.success(c.entrySet().stream().map(e -> Pair.of((Tag) StringTag.valueOf(e.getKey()), e.getValue())));
        }
        return DataResult.error(() -> "Not a map: " + input);
    }

    public Tag createMap(Stream<Pair<Tag, Tag>> map) {
        CompoundTag out = new CompoundTag();
        map.forEach(p -> out.put(((StringTag) p.getFirst()).value(), p.getSecond()));
        return out;
    }

    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag l) {
            return DataResult.success(new ArrayList<>(l).stream());
        }
        // Byte and long arrays, which Minecraft's NbtOps also streams, give an error here.
        if (input instanceof IntArrayTag a) {
            return DataResult.success(Arrays.stream(a.getAsIntArray()).mapToObj(IntTag::valueOf));
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    public Tag createList(Stream<Tag> input) {
        // Always a ListTag; Minecraft's NbtOps builds an int array tag from a stream holding only
        // int tags, and likewise for bytes and longs.
        ListTag out = new ListTag();
        input.forEach(out::add);
        return out;
    }

    @Override
    public DataResult<IntStream> getIntStream(Tag input) {
        if (input instanceof IntArrayTag a) {
            return DataResult.success(Arrays.stream(a.getAsIntArray()));
        }
        return DynamicOps.super.getIntStream(input);
    }

    @Override
    public Tag createIntList(IntStream input) {
        return new IntArrayTag(input.toArray());
    }

    public Tag remove(Tag input, String key) {
        if (input instanceof CompoundTag c) {
            CompoundTag out = c.copy();
            out.remove(key);
            return out;
        }
        return input;
    }

    @Override
    public String toString() {
        return "NBT";
    }
}

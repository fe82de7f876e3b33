// Stand-in for Minecraft: writes and reads tags in a binary form (type id, then payload).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;

public final class NbtIo {
    private NbtIo() {
    }

    public static void writeAnyTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        writePayload(tag, out);
    }

    public static Tag readAnyTag(DataInput in) throws IOException {
        return readPayload(in.readByte(), in, 0);
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof ByteTag b) out.writeByte(b.value());
        else if (tag instanceof ShortTag s) out.writeShort(s.value());
        else if (tag instanceof IntTag i) out.writeInt(i.value());
        else if (tag instanceof LongTag l) out.writeLong(l.value());
        else if (tag instanceof FloatTag f) out.writeFloat(f.value());
        else if (tag instanceof DoubleTag d) out.writeDouble(d.value());
        else if (tag instanceof StringTag s) out.writeUTF(s.value());
        else if (tag instanceof IntArrayTag a) {
            out.writeInt(a.size());
            for (int v : a.getAsIntArray()) {
                out.writeInt(v);
            }
        } else if (tag instanceof ListTag l) {
            // Each element carries its own id, so a list may mix tag types.
            out.writeInt(l.size());
            // Writes an id before every element, whereas Minecraft's list format writes one
            // element type id before the length.
            for (Tag t : l) {
                writeAnyTag(t, out);
            }
        } else if (tag instanceof CompoundTag c) {
            for (Map.Entry<String, Tag> e : c.entrySet()) {
                out.writeByte(e.getValue().getId());
                out.writeUTF(e.getKey());
                writePayload(e.getValue(), out);
            }
            out.writeByte(Tag.TAG_END);
        }
    }

    private static Tag readPayload(byte id, DataInput in, int depth) throws IOException {
        // Only nesting depth is limited here; Minecraft's reader also caps the total bytes read.
        if (depth > 512) {
            throw new IOException("NBT tree too deep");
        }
        switch (id) {
            case Tag.TAG_END:
                return EndTag.INSTANCE;
            case Tag.TAG_BYTE:
                return ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT:
                return ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT:
                return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG:
                return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT:
                return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE:
                return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING:
                return StringTag.valueOf(in.readUTF());
            case Tag.TAG_INT_ARRAY: {
                int[] data = new int[in.readInt()];
                for (int i = 0; i < data.length; i++) {
                    data[i] = in.readInt();
                }
                return new IntArrayTag(data);
            }
            case Tag.TAG_LIST: {
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(in.readByte(), in, depth + 1));
                }
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                byte type;
                while ((type = in.readByte()) != Tag.TAG_END) {
                    String key = in.readUTF();
                    compound.put(key, readPayload(type, in, depth + 1));
                }
                return compound;
            }
            default:
                // Byte-array and long-array tags, which Minecraft reads, end here as unknown ids.
                throw new IOException("Unknown tag id " + id);
        }
    }
}

// Stand-in for Minecraft: an NBT int.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    public static IntTag valueOf(int value) {
        // Always new; Minecraft caches small values.
        return new IntTag(value);
    }

    public byte getId() {
        return TAG_INT;
    }

    public IntTag copy() {
        return this;
    }

    public Number box() {
        return value;
    }

    @Override
    public String toString() {
        return value + "";
    }
}

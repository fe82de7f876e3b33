// Stand-in for Minecraft: ValueOutput writing into a CompoundTag through NbtOps.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

public class TagValueOutput implements ValueOutput {
    private final CompoundTag output;

    private TagValueOutput(CompoundTag output) {
        this.output = output;
    }

    public static TagValueOutput createWithoutContext() {
        return new TagValueOutput(new CompoundTag());
    }

    public CompoundTag buildResult() {
        return output;
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        // Throws when encoding fails; Minecraft's TagValueOutput reports the failure to its
        // problem reporter instead.
        Tag tag = codec.encodeStart(NbtOps.INSTANCE, value).result()
                .orElseThrow(() -> new IllegalStateException("could not encode " + key + ": " + value));
        output.put(key, tag);
    }
}

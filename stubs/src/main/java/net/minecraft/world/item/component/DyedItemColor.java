// Stand-in for Minecraft: the dye colour of a stack (0xRRGGBB).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record DyedItemColor(int rgb) {
    public static final Codec<DyedItemColor> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("rgb").forGetter(DyedItemColor::rgb)
    ).apply(i, DyedItemColor::new));
}

// Stand-in for Minecraft: an advancement's frame.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/**
 * Frames here carry no chat colour or display name, unlike Minecraft's enum.
 */
public enum AdvancementType {
    TASK("task"),
    CHALLENGE("challenge"),
    GOAL("goal");

    public static final Codec<AdvancementType> CODEC = Codec.STRING.comapFlatMap(AdvancementType::byName, t -> t.name);

    private final String name;

    AdvancementType(String name) { this.name = name; }

    public String getSerializedName() { return name; }

    private static DataResult<AdvancementType> byName(String name) {
        for (AdvancementType t : values()) if (t.name.equals(name)) return DataResult.success(t);
        return DataResult.error(() -> "Unknown advancement frame: " + name);
    }
}

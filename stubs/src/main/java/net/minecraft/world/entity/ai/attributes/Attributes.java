// Stand-in for Minecraft: the vanilla attributes the mod and the host use, registered in BuiltInRegistries.ATTRIBUTE.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Attributes {
    private static final List<Holder<Attribute>> ALL = new ArrayList<>();

    /**
     * Only seven attributes are registered here, while Minecraft registers many more, such as
     * follow range and knockback resistance.
     */
    public static final Holder<Attribute> ARMOR = register("armor", 0.0, 0.0, 30.0);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = register("armor_toughness", 0.0, 0.0, 20.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 2.0, 0.0, 2048.0);
    public static final Holder<Attribute> ATTACK_SPEED = register("attack_speed", 4.0, 0.0, 1024.0);
    public static final Holder<Attribute> BLOCK_BREAK_SPEED = register("block_break_speed", 1.0, 0.0, 1024.0);
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0, 1.0, 1024.0);
    /**
     * Defaults to 0.25 here, while Minecraft's movement speed attribute defaults to 0.7.
     */
    public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.25, 0.0, 1024.0);

    private Attributes() {
    }

    private static Holder<Attribute> register(String name, double defaultValue, double min, double max) {
        Attribute attribute = new Attribute("attribute.name." + name, defaultValue, min, max);
        ResourceKey<Attribute> key = ResourceKey.create(Registries.ATTRIBUTE, Identifier.withDefaultNamespace(name));
        Holder<Attribute> holder = Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, key, attribute);
        ALL.add(holder);
        return holder;
    }

    /** Host member: every attribute registered here (each living entity gets one instance of each). */
    public static List<Holder<Attribute>> all() {
        return Collections.unmodifiableList(ALL);
    }

    /** Host member: forces registration (Bootstrap). */
    public static void bootstrap() {
    }
}

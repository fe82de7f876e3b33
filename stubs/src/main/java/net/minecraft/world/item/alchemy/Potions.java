// Stand-in for Minecraft: the potion kinds the mod names, registered in BuiltInRegistries.POTION.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Potions {
    public static final Holder<Potion> WATER = register("water");
    public static final Holder<Potion> HEALING = register("healing");
    public static final Holder<Potion> STRONG_HEALING = register("strong_healing");

    private Potions() {}

    private static Holder<Potion> register(String name) {
        Potion potion = Registry.register(BuiltInRegistries.POTION, Identifier.withDefaultNamespace(name), new Potion(name));
        return BuiltInRegistries.POTION.wrapAsHolder(potion);
    }

    /** Host: runs the static registrations (called from Bootstrap). */
    public static void bootstrap() {}
}

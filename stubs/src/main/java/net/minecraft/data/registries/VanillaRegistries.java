// Stand-in for Minecraft: a lookup over the built-in registries plus the world (data-driven) registries.
package net.minecraft.data.registries;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.damagesource.DamageTypes;

public class VanillaRegistries {
    /** Every built-in registry plus the world registries the host has (damage types). */
    public static RegistryAccess.Frozen createWorldLookup() {
        List<Registry<?>> all = new ArrayList<>();
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            all.add(registry);
        }
        all.add(DamageTypes.registry());
        return new RegistryAccess.ImmutableRegistryAccess(all);
    }
}

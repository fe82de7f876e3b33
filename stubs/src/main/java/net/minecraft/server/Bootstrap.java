// Stand-in for Minecraft: registers the built-in content once (by running the content classes' initializers), then freezes.
package net.minecraft.server;

import net.minecraft.core.component.DataComponentInitializers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.registries.VanillaRegistries;

/**
 * Unlike Minecraft's Bootstrap, which also redirects the standard output streams and checks the
 * registries, this stub only forces the listed classes to load and skips any class that is absent
 * instead of failing.
 */
public class Bootstrap {
    /** Content classes in dependency order; each registers its entries in its static initializer. */
    private static final String[] CONTENT = {
        "net.minecraft.sounds.SoundEvents",
        "net.minecraft.core.particles.ParticleTypes",
        "net.minecraft.core.component.DataComponents",
        "net.minecraft.world.entity.ai.attributes.Attributes",
        "net.minecraft.world.effect.MobEffects",
        "net.minecraft.world.item.alchemy.Potions",
        "net.minecraft.world.damagesource.DamageTypes",
        "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.level.block.entity.BlockEntityType",
        "net.minecraft.world.item.Items",
        "net.minecraft.world.entity.EntityType",
        "net.minecraft.world.entity.EntityTypes",
        "net.minecraft.world.inventory.MenuType",
        "net.minecraft.world.item.crafting.RecipeType",
        "net.minecraft.world.item.crafting.RecipeSerializer",
        "net.minecraft.world.item.crafting.RecipeBookCategories",
        "net.minecraft.world.item.CreativeModeTabs",
    };

    private static volatile boolean isBootstrapped;

    public static synchronized void bootStrap() {
        if (isBootstrapped) {
            return;
        }
        isBootstrapped = true;
        ClassLoader loader = Bootstrap.class.getClassLoader();
        for (String name : CONTENT) {
            try {
                Class.forName(name, true, loader);
            } catch (ClassNotFoundException absent) {
                // this stand-in has no such content class
            }
        }
        BuiltInRegistries.DATA_COMPONENT_INITIALIZERS.build(VanillaRegistries.createWorldLookup())
                .forEach(DataComponentInitializers.PendingComponents::apply);
        BuiltInRegistries.freezeAll();
    }
}

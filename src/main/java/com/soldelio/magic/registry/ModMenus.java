/*
 * Registers the Athanor and Sigil Desk menu types, each built from a menu constructor reference.
 * Both use the vanilla feature flag set, so they need no experimental flag. Their ids match the
 * block entity ids, but they live in a separate registry, so the two do not collide.
 */
package com.soldelio.magic.registry;

import com.soldelio.magic.inventory.AthanorMenu;
import com.soldelio.magic.inventory.SigilDeskMenu;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

/** Registers menu types. */
public final class ModMenus {
    /** Registered in {@link #register()}; null until then. */
    public static MenuType<AthanorMenu> ATHANOR;
    public static MenuType<SigilDeskMenu> SIGIL_DESK;

    private ModMenus() {}

    public static void register() {
        ATHANOR = Registry.register(BuiltInRegistries.MENU,
                Identifier.fromNamespaceAndPath("jrhmagic", "athanor"),
                new MenuType<>(AthanorMenu::new, FeatureFlags.VANILLA_SET));

        SIGIL_DESK = Registry.register(BuiltInRegistries.MENU,
                Identifier.fromNamespaceAndPath("jrhmagic", "sigil_desk"),
                new MenuType<>(SigilDeskMenu::new, FeatureFlags.VANILLA_SET));
    }
}

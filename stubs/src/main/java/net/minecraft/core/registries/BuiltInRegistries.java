// Stand-in for Minecraft: the built-in registries (filled by Bootstrap and the mod, then frozen).
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentInitializers;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    private static final MappedRegistry<Registry<?>> ROOT =
            new MappedRegistry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("root")), false, null);
    public static final Registry<? extends Registry<?>> REGISTRY = ROOT;

    public static final MappedRegistry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT, false, null);
    public static final MappedRegistry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE, false, null);
    public static final MappedRegistry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE, false, null);
    public static final MappedRegistry<Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE, false, null);
    public static final MappedRegistry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT, false, null);
    public static final MappedRegistry<Potion> POTION = create(Registries.POTION, false, null);
    public static final MappedRegistry<Block> BLOCK = create(Registries.BLOCK, true, "air");
    public static final MappedRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE, true, null);
    public static final MappedRegistry<Item> ITEM = create(Registries.ITEM, true, "air");
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE, true, "pig");
    public static final MappedRegistry<MenuType<?>> MENU = create(Registries.MENU, false, null);
    public static final MappedRegistry<RecipeType<?>> RECIPE_TYPE = create(Registries.RECIPE_TYPE, false, null);
    public static final MappedRegistry<RecipeSerializer<?>> RECIPE_SERIALIZER = create(Registries.RECIPE_SERIALIZER, false, null);
    public static final MappedRegistry<RecipeBookCategory> RECIPE_BOOK_CATEGORY = create(Registries.RECIPE_BOOK_CATEGORY, false, null);
    public static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB, false, null);

    public static final DataComponentInitializers DATA_COMPONENT_INITIALIZERS = new DataComponentInitializers();

    private BuiltInRegistries() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> MappedRegistry<T> create(ResourceKey<Registry<T>> key, boolean intrusive, String defaultPath) {
        MappedRegistry<T> registry = new MappedRegistry<>(key, intrusive, defaultPath == null ? null : Identifier.withDefaultNamespace(defaultPath));
        ROOT.register((ResourceKey) key, registry);
        return registry;
    }

    /** Host member: freeze every built-in registry (end of bootstrap). */
    public static void freezeAll() {
        for (Registry<?> registry : ROOT) {
            ((MappedRegistry<?>) registry).freeze();
        }
        ROOT.freeze();
    }

    /** Host member: reopen every built-in registry (before mod init, as the mod loader does). */
    public static void unfreezeAll() {
        for (Registry<?> registry : ROOT) {
            ((MappedRegistry<?>) registry).unfreeze();
        }
    }
}

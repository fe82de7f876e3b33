// Stand-in for Minecraft: the vanilla items the mod names, plus a few the host and the data files need.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", Item::new, new Item.Properties());

    // Blocks the host world is made of.
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item GRASS_BLOCK = registerBlock(Blocks.GRASS_BLOCK);
    public static final Item GRAVEL = registerBlock(Blocks.GRAVEL);
    public static final Item OBSIDIAN = registerBlock(Blocks.OBSIDIAN);
    public static final Item NETHERRACK = registerBlock(Blocks.NETHERRACK);
    public static final Item END_STONE = registerBlock(Blocks.END_STONE);
    public static final Item BEDROCK = registerBlock(Blocks.BEDROCK);

    // Block-like items whose blocks the stand-in does not model: they keep the block. prefix.
    public static final Item IRON_BLOCK = registerBlockNamed("iron_block");
    public static final Item OAK_PLANKS = registerBlockNamed("oak_planks");
    public static final Item SPRUCE_PLANKS = registerBlockNamed("spruce_planks");
    public static final Item BIRCH_PLANKS = registerBlockNamed("birch_planks");
    public static final Item WITHER_ROSE = registerBlockNamed("wither_rose");
    public static final Item WITHER_SKELETON_SKULL = registerBlockNamed("wither_skeleton_skull");
    public static final Item FURNACE = registerBlockNamed("furnace");
    public static final Item SAND = registerBlockNamed("sand");
    public static final Item HANGING_ROOTS = registerBlockNamed("hanging_roots");
    public static final Item RED_MUSHROOM = registerBlockNamed("red_mushroom");
    public static final Item NETHER_WART = registerBlockNamed("nether_wart");

    // Plain items.
    public static final Item BLAZE_ROD = register("blaze_rod");
    public static final Item BLAZE_POWDER = register("blaze_powder");
    public static final Item ENDER_EYE = register("ender_eye");
    /**
     * A plain Item here, so using it throws no pearl, unlike Minecraft's ender pearl item.
     */
    public static final Item ENDER_PEARL = register("ender_pearl", Item::new, new Item.Properties().stacksTo(16));
    public static final Item GHAST_TEAR = register("ghast_tear");
    public static final Item NETHER_STAR = register("nether_star");
    public static final Item PHANTOM_MEMBRANE = register("phantom_membrane");
    public static final Item POISONOUS_POTATO = register("poisonous_potato");
    public static final Item RABBIT_FOOT = register("rabbit_foot");
    /**
     * A plain Item here, so it cannot be drunk and clears no effects, unlike Minecraft's milk
     * bucket.
     */
    public static final Item MILK_BUCKET = register("milk_bucket", Item::new, new Item.Properties().stacksTo(1));
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", Item::new, new Item.Properties().stacksTo(1));
    /**
     * Carries potion contents but, as a plain Item, cannot be drunk, unlike Minecraft's potion
     * item.
     */
    public static final Item POTION = register("potion", Item::new,
            new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    /**
     * A plain Item with no armour values or equipment slot, unlike Minecraft's chestplate.
     */
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", Item::new, new Item.Properties().stacksTo(1));
    public static final Item PAPER = register("paper");
    public static final Item BOOK = register("book");
    public static final Item STRING = register("string");
    public static final Item INK_SAC = register("ink_sac");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item IRON_NUGGET = register("iron_nugget");
    public static final Item DIAMOND = register("diamond");
    public static final Item BRICK = register("brick");
    public static final Item STICK = register("stick");
    public static final Item BONE = register("bone");
    public static final Item BONE_MEAL = register("bone_meal");
    public static final Item GUNPOWDER = register("gunpowder");
    /**
     * A plain Item here, so it cannot be thrown, unlike Minecraft's snowball item.
     */
    public static final Item SNOWBALL = register("snowball", Item::new, new Item.Properties().stacksTo(16));
    public static final Item SUGAR = register("sugar");
    public static final Item ROTTEN_FLESH = register("rotten_flesh");
    public static final Item REDSTONE = register("redstone");
    public static final Item GLOWSTONE_DUST = register("glowstone_dust");
    public static final Item GLISTERING_MELON_SLICE = register("glistering_melon_slice");
    public static final Item SWEET_BERRIES = register("sweet_berries");
    public static final Item HONEYCOMB = register("honeycomb");
    public static final Item SPIDER_EYE = register("spider_eye");
    public static final Item AMETHYST_SHARD = register("amethyst_shard");
    public static final Item DRIED_KELP = register("dried_kelp");
    public static final Item APPLE = register("apple");
    public static final Item BEETROOT_SEEDS = register("beetroot_seeds");
    public static final Item CLAY_BALL = register("clay_ball");
    public static final Item COAL = register("coal");
    public static final Item FEATHER = register("feather");
    public static final Item FLINT = register("flint");
    public static final Item LAPIS_LAZULI = register("lapis_lazuli");
    public static final Item WHEAT_SEEDS = register("wheat_seeds");

    // Pickaxes (tool speed and #mineable/pickaxe).
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", Item::new, new Item.Properties().pickaxe(ToolMaterial.WOOD, 1.0F, -2.8F));
    public static final Item STONE_PICKAXE = register("stone_pickaxe", Item::new, new Item.Properties().pickaxe(ToolMaterial.STONE, 1.0F, -2.8F));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", Item::new, new Item.Properties().pickaxe(ToolMaterial.IRON, 1.0F, -2.8F));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", Item::new, new Item.Properties().pickaxe(ToolMaterial.DIAMOND, 1.0F, -2.8F));
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", Item::new,
            new Item.Properties().pickaxe(ToolMaterial.NETHERITE, 1.0F, -2.8F).fireResistant());

    private Items() {}

    /** Host: runs the static registrations (called from Bootstrap). */
    public static void bootstrap() {}

    private static ResourceKey<Item> key(String name) {
        return ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
    }

    private static Item register(String name) { return register(name, Item::new, new Item.Properties()); }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = key(name);
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }

    private static Item registerBlock(Block block) {
        String name = BuiltInRegistries.BLOCK.getKey(block).getPath();
        return register(name, p -> new BlockItem(block, p), new Item.Properties().useBlockDescriptionPrefix());
    }

    /**
     * Builds a plain Item, so these items place nothing when used on a block, unlike Minecraft,
     * where they are BlockItems that place their block.
     */
    private static Item registerBlockNamed(String name) {
        return register(name, Item::new, new Item.Properties().useBlockDescriptionPrefix());
    }
}

/*
 * Creates and registers the mod's six blocks in the jrhmagic namespace, keeping each in a static
 * field that stays null until register runs. Every block goes through registerBlock, which
 * attaches the registry key to its properties before the constructor sees them. ModBlockEntities
 * and ModItems read these fields while they register, so this register must run before theirs.
 */
package com.soldelio.magic.registry;

import com.soldelio.magic.block.AthanorBlock;
import com.soldelio.magic.block.GateBlock;
import com.soldelio.magic.block.SanctuaryBlock;
import com.soldelio.magic.block.SigilDeskBlock;
import com.soldelio.magic.block.SpanBlock;
import com.soldelio.magic.block.WardSigilBlock;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/** Registers the mod's blocks. */
public final class ModBlocks {
    public static Block ATHANOR;
    public static Block SIGIL_DESK;

    public static Block WARD_SIGIL;

    public static Block SPAN;
    public static Block GATE;
    public static Block SANCTUARY;

    private ModBlocks() {}

    public static void register() {
        // The light function ignores the block state, so every Athanor state emits level 7. With
        // requiresCorrectToolForDrops, breaking it without the right tool yields no drop.
        ATHANOR = registerBlock("athanor", AthanorBlock::new,
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.COLOR_ORANGE)
                        .strength(3.5f)
                        .requiresCorrectToolForDrops()
                        .sound(SoundType.STONE)
                        .lightLevel(state -> 7));

        SIGIL_DESK = registerBlock("sigil_desk", SigilDeskBlock::new,
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.WOOD)
                        .strength(2.5f)
                        .sound(SoundType.WOOD)
                        .lightLevel(state -> 4));

        // Strength 0 makes the sigil break instantly and noLootTable leaves it with no drops.
        // noOcclusion stops it from hiding neighbouring faces.
        WARD_SIGIL = registerBlock("ward_sigil", WardSigilBlock::new,
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.COLOR_PURPLE)
                        .strength(0.0f)
                        .noOcclusion()
                        .noLootTable()
                        .sound(SoundType.AMETHYST)
                        .lightLevel(state -> 8));

        // Weave blocks: Span, Gate and Sanctuary.
        SPAN = registerBlock("span", SpanBlock::new,
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.COLOR_LIGHT_BLUE)
                        .strength(0.0f)
                        .noLootTable()
                        .sound(SoundType.AMETHYST)
                        .lightLevel(state -> 5));
        // Gate has the same settings as the Ward Sigil apart from its brighter constant light of
        // 11. Span and Sanctuary leave out noOcclusion, so they keep the default occlusion.
        GATE = registerBlock("gate", GateBlock::new,
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.COLOR_PURPLE)
                        .strength(0.0f)
                        .noOcclusion()
                        .noLootTable()
                        .sound(SoundType.AMETHYST)
                        .lightLevel(state -> 11));
        SANCTUARY = registerBlock("sanctuary", SanctuaryBlock::new,
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.COLOR_PURPLE)
                        .strength(0.0f)
                        .noLootTable()
                        .sound(SoundType.AMETHYST)
                        .lightLevel(state -> 10));
    }

    /**
     * Builds the key jrhmagic:name and sets it on props with setId before calling the factory. The
     * block is then registered under that same key, so the id the block was built with and its
     * registry entry always agree.
     */
    private static Block registerBlock(String name,
                                       Function<BlockBehaviour.Properties, Block> factory,
                                       BlockBehaviour.Properties props) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK,
                Identifier.fromNamespaceAndPath("jrhmagic", name));
        Block block = factory.apply(props.setId(key));
        return Registry.register(BuiltInRegistries.BLOCK, key, block);
    }
}

// Stand-in for Minecraft: the vanilla blocks the mod names plus the flat generator's.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    public static final Block AIR = register("air", Block::new,
            BlockBehaviour.Properties.of().air().noCollision().noLootTable());
    public static final Block STONE = register("stone", Block::new,
            BlockBehaviour.Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops());
    /**
     * A plain Block here, so it never spreads or turns to dirt as Minecraft's grass does.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Block::new,
            BlockBehaviour.Properties.of().strength(0.6F));
    public static final Block DIRT = register("dirt", Block::new,
            BlockBehaviour.Properties.of().strength(0.5F));
    public static final Block BEDROCK = register("bedrock", Block::new,
            BlockBehaviour.Properties.of().strength(-1.0F, 3600000.0F).noLootTable());
    /**
     * A plain Block here, so gravel does not fall; in Minecraft it is a falling block.
     */
    public static final Block GRAVEL = register("gravel", Block::new,
            BlockBehaviour.Properties.of().strength(0.6F));
    public static final Block IRON_ORE = register("iron_ore", Block::new,
            BlockBehaviour.Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops());
    public static final Block OBSIDIAN = register("obsidian", Block::new,
            BlockBehaviour.Properties.of().strength(50.0F, 1200.0F).requiresCorrectToolForDrops());
    public static final Block NETHERRACK = register("netherrack", Block::new,
            BlockBehaviour.Properties.of().strength(0.4F).requiresCorrectToolForDrops());
    public static final Block END_STONE = register("end_stone", Block::new,
            BlockBehaviour.Properties.of().strength(3.0F, 9.0F).requiresCorrectToolForDrops());
    public static final Block WHEAT = register("wheat", CropBlock::new,
            BlockBehaviour.Properties.of().noCollision().strength(0.0F));
    public static final Block FIRE = register("fire", FireBlock::new,
            BlockBehaviour.Properties.of().noCollision().strength(0.0F).noLootTable().lightLevel(state -> 15));
    public static final Block LIGHT = register("light", LightBlock::new,
            BlockBehaviour.Properties.of().strength(-1.0F, 3600000.8F).noLootTable().noCollision()
                    .lightLevel(state -> state.getValue(LightBlock.LEVEL)));

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory,
                                  BlockBehaviour.Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}

// Stand-in for Minecraft: a block type with its state definition, default state and drops.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootTable;

public class Block extends BlockBehaviour {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    private final Holder.Reference<Block> builtInRegistryHolder = BuiltInRegistries.BLOCK.createIntrusiveHolder(this);
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public float getExplosionResistance() {
        return explosionResistance;
    }

    /** block.<namespace>.<path>, from the id the properties were given (else the registry key). */
    public String getDescriptionId() {
        Identifier id = properties.id() != null ? properties.id().identifier() : BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    /** This block's entry in the block registry (holds its bound tags). */
    public Holder.Reference<Block> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }

    /** The item of the same id, or null when there is none. */
    public Item asItem() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        // Gives null where Minecraft gives air, and matches by id rather than by the item that
        // places the block.
        if (id == null) return null;
        Item item = BuiltInRegistries.ITEM.getValue(id);
        return item != null && id.equals(BuiltInRegistries.ITEM.getKey(item)) ? item : null;
    }

    /** blocks/<path> in the block's namespace, unless the block has no loot table. */
    public Optional<ResourceKey<LootTable>> getLootTable() {
        if (!properties.hasLootTable()) return Optional.empty();
        Identifier id = properties.id() != null ? properties.id().identifier() : BuiltInRegistries.BLOCK.getKey(this);
        if (id == null) return Optional.empty();
        return Optional.of(ResourceKey.create(Registries.LOOT_TABLE,
                Identifier.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath())));
    }

    /** What breaking this state yields: its loot table when one is on the class path, else the block's own item. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
                                           Entity breaker) {
        Block block = state.getBlock();
        Optional<ResourceKey<LootTable>> key = block.getLootTable();
        if (key.isEmpty()) return List.of();
        // The block entity and breaker are unused here; Minecraft passes them into the loot
        // context.
        Optional<LootTable> table = LootTable.load(key.get().identifier());
        if (table.isPresent()) return table.get().getRandomItems(level.getRandom());
        // A missing table falls back to the block's own item in this stub; Minecraft yields
        // nothing from a missing table.
        Item item = block.asItem();
        List<ItemStack> out = new ArrayList<>();
        if (item != null) out.add(new ItemStack(item));
        return out;
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker) {
        if (level instanceof ServerLevel server) {
            for (ItemStack stack : getDrops(state, server, pos, blockEntity, breaker)) {
                popResource(level, pos, stack);
            }
        }
    }

    /** Spawns an item entity at the block's centre. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (stack.isEmpty()) return;
        // Spawns exactly at the centre with no random offset and no block-drop gamerule check,
        // unlike Minecraft.
        ItemEntity item = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
        level.addFreshEntity(item);
    }

    @Override
    public String toString() {
        return "Block{" + builtInRegistryHolder.unwrapKey().map(k -> k.identifier().toString())
                .orElse(getClass().getSimpleName()) + "}";
    }
}

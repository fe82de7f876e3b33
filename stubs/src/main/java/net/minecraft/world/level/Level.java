// Stand-in for Minecraft: a dimension's blocks (flat generator + stored changes), block entities and entities.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION,
            Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION,
            Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION,
            Identifier.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    private final Long2ObjectMap<BlockState> blocks = new Long2ObjectOpenHashMap<>();
    private final Long2ObjectMap<BlockEntity> blockEntities = new Long2ObjectOpenHashMap<>();
    private final LongSet unloadedChunks = new LongOpenHashSet();
    protected final List<Entity> entities = new ArrayList<>();
    protected final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    protected final Int2ObjectMap<Entity> entitiesById = new Int2ObjectOpenHashMap<>();
    protected final RandomSource random = RandomSource.create();
    protected long gameTime;
    protected long dayTime;
    private DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        // Always false in this stub; Minecraft reports whether the level is a client one.
        return false;
    }

    public abstract MinecraftServer getServer();

    public long getGameTime() {
        return gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        // Only the built-in registries here; Minecraft gives the server's registries, which also
        // hold data-driven ones.
        return RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    public int getMinY() {
        // Fixed per dimension key in this stub; Minecraft reads the heights from the dimension
        // type.
        return dimension == OVERWORLD ? -64 : 0;
    }

    /** The highest buildable y. */
    public int getMaxY() {
        return dimension == OVERWORLD ? 319 : 255;
    }

    public boolean isOutsideBuildHeight(int y) {
        return y < getMinY() || y > getMaxY();
    }

    // ---- blocks

    /** The flat generator: what an untouched position holds. */
    protected BlockState generatedState(int y) {
        if (dimension == OVERWORLD) {
            if (y <= -64) return Blocks.BEDROCK.defaultBlockState();
            if (y <= 59) return Blocks.STONE.defaultBlockState();
            if (y <= 62) return Blocks.DIRT.defaultBlockState();
            if (y == 63) return Blocks.GRASS_BLOCK.defaultBlockState();
            return Blocks.AIR.defaultBlockState();
        }
        if (y > 63) return Blocks.AIR.defaultBlockState();
        return dimension == NETHER ? Blocks.NETHERRACK.defaultBlockState()
                : dimension == END ? Blocks.END_STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos.getY())) return Blocks.AIR.defaultBlockState();
        BlockState stored = blocks.get(pos.asLong());
        return stored != null ? stored : generatedState(pos.getY());
    }

    /**
     * Stores the state. Replacing a block with a block entity lets the entity drop what it holds first; a block
     * that is an EntityBlock gets a fresh block entity. False when outside the build height or unchanged.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored here, so no neighbour updates, shape updates or client sync
        // happen, unlike Minecraft.
        if (isOutsideBuildHeight(pos.getY())) return false;
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        long key = pos.asLong();
        BlockEntity oldEntity = blockEntities.get(key);
        if (oldEntity != null && old.getBlock() != state.getBlock()) {
            oldEntity.preRemoveSideEffects(pos, old);
            oldEntity.setRemoved();
            blockEntities.remove(key);
            oldEntity = null;
        }
        blocks.put(key, state);
        if (oldEntity != null) {
            oldEntity.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos.immutable(), state);
            if (created != null) {
                created.setLevel(this);
                blockEntities.put(key, created);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always sets air in this stub; Minecraft leaves the position's fluid in place, so water
        // stays water, and honours isMoving.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean drop) {
        return destroyBlock(pos, drop, null);
    }

    /**
     * Breaks the block into air. With drop, its loot falls as item entities; a block that needs the right tool
     * drops nothing for a player who lacks it.
     */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop && !(breaker instanceof Player player && state.requiresCorrectToolForDrops()
                && !player.hasCorrectToolForDrops(state))) {
            Block.dropResources(state, this, pos, getBlockEntity(pos), breaker);
        }
        // No break particles or sound are sent here; Minecraft sends them for every block except
        // fire.
        return removeBlock(pos, false);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.asLong());
    }

    /** Host: every block entity in the level. */
    public java.util.Collection<BlockEntity> blockEntities() {
        return java.util.List.copyOf(blockEntities.values());
    }

    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos.getY()) && !unloadedChunks.contains(chunkKey(pos.getX() >> 4, pos.getZ() >> 4));
    }

    /** Host: switch a chunk off (isLoaded false) or back on. Blocks stay readable either way. */
    public void setChunkLoaded(int chunkX, int chunkZ, boolean loaded) {
        if (loaded) unloadedChunks.remove(chunkKey(chunkX, chunkZ));
        else unloadedChunks.add(chunkKey(chunkX, chunkZ));
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return ((long) chunkX & 0xFFFFFFFFL) | (((long) chunkZ & 0xFFFFFFFFL) << 32);
    }

    /** No block collision shape overlaps the box. */
    public boolean noCollision(AABB box) {
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.floor(box.maxX);
        int y0 = (int) Math.floor(box.minY), y1 = (int) Math.floor(box.maxY);
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.floor(box.maxZ);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    for (AABB part : getBlockState(pos).getCollisionShape(this, pos).toAabbs()) {
                        if (part.move(x, y, z).intersects(box)) return false;
                    }
                }
            }
        }
        return true;
    }

    public boolean noCollision(Entity entity, AABB box) {
        // The entity is ignored here; Minecraft also counts entity collision shapes and the world
        // border.
        return noCollision(box);
    }

    public BlockHitResult clipIncludingBorder(ClipContext context) {
        // Does not stop at the world border in this stub, unlike Minecraft.
        return clip(context);
    }

    // ---- entities

    /** Adds the entity (and makes this its level), firing ENTITY_LOAD; false when it is removed or an entity with its UUID is already here. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        Entity same = entitiesByUuid.get(entity.getUUID());
        if (same != null && !isLive(same)) {
            detachEntity(same);
            same = null;
        }
        if (same != null) return false;
        entity.setLevel(this);
        entities.add(entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        entitiesById.put(entity.getId(), entity);
        onEntityAdded(entity);
        return true;
    }

    protected void onEntityAdded(Entity entity) {
    }

    protected void detachEntity(Entity entity) {
        entities.remove(entity);
        entitiesByUuid.remove(entity.getUUID());
        entitiesById.remove(entity.getId());
    }

    /** Live here: not removed, and its level is still this one (an entity that moved on is dropped). */
    protected boolean isLive(Entity entity) {
        return !entity.isRemoved() && entity.level() == this;
    }

    /** Drops entities that were removed or have moved to another level. */
    protected void pruneRemovedEntities() {
        for (Entity e : new ArrayList<>(entities)) {
            if (!isLive(e)) detachEntity(e);
        }
    }

    public Entity getEntity(int id) {
        Entity e = entitiesById.get(id);
        return e == null || !isLive(e) ? null : e;
    }

    public abstract List<? extends Player> players();

    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) {
            if (p.getUUID().equals(uuid)) return p;
        }
        return null;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && isLive(e) && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && isLive(e) && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    // ---- sounds (none are played)

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }
}

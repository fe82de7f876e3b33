// Stand-in for Minecraft: an entity kind: factory, category, size, registry holder.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class EntityType<T extends Entity> {
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final float eyeHeight;
    private final boolean fireImmune;
    private final String displayName;
    private final Holder.Reference<EntityType<?>> builtInRegistryHolder =
            BuiltInRegistries.ENTITY_TYPE.createIntrusiveHolder(this);

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, float eyeHeight,
                      boolean fireImmune, String displayName) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.fireImmune = fireImmune;
        this.displayName = displayName;
    }

    public T create(Level level, EntitySpawnReason reason) {
        return factory.create(this, level);
    }

    /** Creates the entity at the block's bottom centre and adds it; a NATURAL spawn must pass the spawn rules. */
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        // Minecraft's spawn does not test spawn rules itself, since natural spawning checks them
        // before calling it, and unlike here a spawned mob also gets finalizeSpawn.
        if (reason == EntitySpawnReason.NATURAL
                && !SpawnPlacements.checkSpawnRules(this, level, reason, pos, level.getRandom())) {
            return null;
        }
        T entity = create(level, reason);
        if (entity == null) {
            return null;
        }
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
        return level.addFreshEntity(entity) ? entity : null;
    }

    public MobCategory getCategory() {
        return category;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    public Component getDescription() {
        // This stub returns a literal name; Minecraft returns a translatable component built from
        // the type's description id.
        return Component.literal(displayName);
    }

    public AABB getSpawnAABB(double x, double y, double z) {
        double half = width / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return builtInRegistryHolder().is(tag);
    }

    @Override
    public String toString() {
        return builtInRegistryHolder.unwrapKey().map(k -> k.identifier().toString()).orElse("EntityType[" + displayName + "]");
    }
}

// Stand-in for Minecraft: the vanilla entity types the mod names and the host needs, registered in BuiltInRegistries.ENTITY_TYPE.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;

/**
 * Minecraft keeps these constants on EntityType itself and builds them with EntityType.Builder;
 * this separate class registers them directly instead.
 */
public final class EntityTypes {
    static {
        Attributes.bootstrap();
        MobEffects.bootstrap();
    }

    public static final EntityType<ArmorStand> ARMOR_STAND =
            register("armor_stand", ArmorStand::new, MobCategory.MISC, 0.5F, 1.975F, 1.7775F, false, "Armor Stand");
    public static final EntityType<Arrow> ARROW =
            register("arrow", Arrow::new, MobCategory.MISC, 0.5F, 0.5F, 0.13F, false, "Arrow");
    public static final EntityType<Cow> COW =
            register("cow", Cow::new, MobCategory.CREATURE, 0.9F, 1.4F, 1.3F, false, "Cow");
    public static final EntityType<Creeper> CREEPER =
            register("creeper", Creeper::new, MobCategory.MONSTER, 0.6F, 1.7F, 1.445F, false, "Creeper");
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB =
            register("experience_orb", ExperienceOrb::new, MobCategory.MISC, 0.5F, 0.5F, 0.425F, false, "Experience Orb");
    public static final EntityType<IronGolem> IRON_GOLEM =
            register("iron_golem", IronGolem::new, MobCategory.MISC, 1.4F, 2.7F, 2.295F, false, "Iron Golem");
    public static final EntityType<ItemEntity> ITEM =
            register("item", ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F, 0.2125F, false, "Item");
    public static final EntityType<Pig> PIG =
            register("pig", Pig::new, MobCategory.CREATURE, 0.9F, 0.9F, 0.765F, false, "Pig");
    /** Players are made by the server (ServerPlayer constructor), not by this type. */
    public static final EntityType<Player> PLAYER =
            register("player", (type, level) -> null, MobCategory.MISC, 0.6F, 1.8F, 1.62F, false, "Player");
    public static final EntityType<Skeleton> SKELETON =
            register("skeleton", Skeleton::new, MobCategory.MONSTER, 0.6F, 1.99F, 1.74F, false, "Skeleton");
    public static final EntityType<SnowGolem> SNOW_GOLEM =
            register("snow_golem", SnowGolem::new, MobCategory.MISC, 0.7F, 1.9F, 1.7F, false, "Snow Golem");
    public static final EntityType<Wolf> WOLF =
            register("wolf", Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F, 0.68F, false, "Wolf");
    public static final EntityType<Zombie> ZOMBIE =
            register("zombie", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F, 1.74F, false, "Zombie");

    private EntityTypes() {
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType.EntityFactory<T> factory,
                                                             MobCategory category, float width, float height,
                                                             float eyeHeight, boolean fireImmune, String displayName) {
        // Each type gets a fixed English display name here, whereas Minecraft names entity types
        // through translation keys built from their registry id.
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, name,
                new EntityType<>(factory, category, width, height, eyeHeight, fireImmune, displayName));
    }

    /** Host member: forces registration (Bootstrap). */
    public static void bootstrap() {
    }
}

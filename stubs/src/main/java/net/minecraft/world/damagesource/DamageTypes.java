// Stand-in for Minecraft: the damage type keys the mod and the host use, and their registry.
package net.minecraft.world.damagesource;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class DamageTypes {
    private static final Map<ResourceKey<DamageType>, DamageType> ALL = new LinkedHashMap<>();

    public static final ResourceKey<DamageType> ARROW = create("arrow", "arrow");
    public static final ResourceKey<DamageType> FALL = create("fall", "fall");
    public static final ResourceKey<DamageType> FIREBALL = create("fireball", "fireball");
    public static final ResourceKey<DamageType> GENERIC = create("generic", "generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = create("generic_kill", "genericKill");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = create("indirect_magic", "indirectMagic");
    public static final ResourceKey<DamageType> MAGIC = create("magic", "magic");
    public static final ResourceKey<DamageType> MOB_ATTACK = create("mob_attack", "mob");
    public static final ResourceKey<DamageType> ON_FIRE = create("on_fire", "onFire");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack", "player");
    public static final ResourceKey<DamageType> WITHER = create("wither", "wither");

    /** Stand-in for the vanilla damage type tags (no vanilla data is on the class path). */
    static final Set<ResourceKey<DamageType>> IS_FIRE = Set.of(ON_FIRE, FIREBALL);
    static final Set<ResourceKey<DamageType>> BYPASSES_ARMOR =
            Set.of(ON_FIRE, FALL, GENERIC_KILL, MAGIC, INDIRECT_MAGIC, WITHER);
    static final Set<ResourceKey<DamageType>> BYPASSES_INVULNERABILITY = Set.of(GENERIC_KILL);

    private static MappedRegistry<DamageType> registry;

    static {
        // Listed among the built-in registries so that level.registryAccess() finds it.
        ((net.minecraft.core.WritableRegistry) net.minecraft.core.registries.BuiltInRegistries.REGISTRY)
                .register((ResourceKey) Registries.DAMAGE_TYPE, registry());
    }

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> create(String path, String msgId) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(path));
        ALL.put(key, new DamageType(msgId, 0.1F));
        return key;
    }

    /** Host member: the (frozen) damage type registry holding every type above; put it in the level's RegistryAccess. */
    public static synchronized Registry<DamageType> registry() {
        if (registry == null) {
            MappedRegistry<DamageType> fresh = new MappedRegistry<>(Registries.DAMAGE_TYPE, false, null);
            ALL.forEach((key, type) -> Registry.register(fresh, key, type));
            fresh.freeze();
            registry = fresh;
        }
        return registry;
    }
}

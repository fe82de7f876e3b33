// Stand-in for Minecraft: factory for the common damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registries) {
        // When the RegistryAccess is null or lacks the damage type registry, this stub falls back
        // to its own registry; Minecraft looks the registry up and throws if it is absent.
        this.damageTypes = registries == null ? DamageTypes.registry()
                : registries.lookup(Registries.DAMAGE_TYPE).orElseGet(DamageTypes::registry);
    }

    private Holder<DamageType> holder(ResourceKey<DamageType> key) {
        return damageTypes.get(key.identifier())
                .orElseThrow(() -> new IllegalStateException("Missing damage type " + key.identifier()));
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(holder(key));
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(holder(key), direct, causing);
    }

    /**
     * Each call here builds a new DamageSource; Minecraft returns one cached instance for each of
     * these sources.
     */
    public DamageSource generic() {
        return source(DamageTypes.GENERIC);
    }

    public DamageSource genericKill() {
        return source(DamageTypes.GENERIC_KILL);
    }

    public DamageSource magic() {
        return source(DamageTypes.MAGIC);
    }

    public DamageSource indirectMagic(Entity direct, Entity causing) {
        return source(DamageTypes.INDIRECT_MAGIC, direct, causing);
    }

    public DamageSource wither() {
        return source(DamageTypes.WITHER);
    }

    public DamageSource fall() {
        return source(DamageTypes.FALL);
    }

    public DamageSource onFire() {
        return source(DamageTypes.ON_FIRE);
    }

    public DamageSource mobAttack(LivingEntity attacker) {
        return source(DamageTypes.MOB_ATTACK, attacker, attacker);
    }

    public DamageSource playerAttack(Player attacker) {
        return source(DamageTypes.PLAYER_ATTACK, attacker, attacker);
    }

    public DamageSource arrow(Entity arrow, Entity owner) {
        return source(DamageTypes.ARROW, arrow, owner);
    }
}

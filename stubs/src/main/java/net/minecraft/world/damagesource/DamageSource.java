// Stand-in for Minecraft: one occurrence of damage: its type, the causing and direct entities.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    /** The entity responsible (the shooter for projectiles). */
    public Entity getEntity() {
        return causingEntity;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    public Holder<DamageType> typeHolder() {
        return type;
    }

    public String getMsgId() {
        return type.value().msgId();
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.is(key) || type.unwrapKey().map(k -> k == key || k.identifier().equals(key.identifier())).orElse(false);
    }

    private boolean in(java.util.Set<ResourceKey<DamageType>> keys) {
        for (ResourceKey<DamageType> key : keys) {
            if (is(key)) {
                return true;
            }
        }
        return false;
    }

    public boolean isFire() {
        return in(DamageTypes.IS_FIRE);
    }

    public boolean bypassesArmor() {
        return in(DamageTypes.BYPASSES_ARMOR);
    }

    /** Damage that gets through invulnerability, creative mode and resistance (kill, the void). */
    public boolean bypassesInvulnerability() {
        return in(DamageTypes.BYPASSES_INVULNERABILITY);
    }

    /**
     * Minecraft builds a translatable "death.attack." message from the msgId, with a separate form
     * when there is a killer, whereas this stub returns a literal English line with the victim,
     * any other causing entity and the msgId.
     */
    public Component getLocalizedDeathMessage(LivingEntity victim) {
        String name = victim.getName().getString();
        if (causingEntity != null && causingEntity != victim) {
            return Component.literal(name + " was killed by " + causingEntity.getName().getString()
                    + " (" + getMsgId() + ")");
        }
        return Component.literal(name + " died (" + getMsgId() + ")");
    }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }
}

// Stand-in for Minecraft: a status effect kind: category, colour, attribute modifiers, per-tick behaviour.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private record Template(Identifier id, double amount, AttributeModifier.Operation operation) {
        AttributeModifier create(int amplifier) {
            return new AttributeModifier(id, amount * (amplifier + 1), operation);
        }
    }

    private final MobEffectCategory category;
    /**
     * The colour is stored but nothing here reads it back, while Minecraft's MobEffect exposes it
     * through getColor.
     */
    private final int color;
    private final Map<Holder<Attribute>, Template> attributeModifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, Identifier id, double amount,
                                          AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new Template(id, amount, operation));
        return this;
    }

    /** Called on the ticks {@link #shouldApplyEffectTickThisTick} picks; returning false ends the effect. */
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
        return true;
    }

    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return false;
    }

    public boolean isInstantenous() {
        return false;
    }

    public void applyInstantenousEffect(ServerLevel level, Entity source, Entity indirectSource, LivingEntity entity,
                                        int amplifier, double health) {
        applyEffectTick(level, entity, amplifier);
    }

    public void onEffectStarted(LivingEntity entity, int amplifier) {
    }

    public void onEffectAdded(LivingEntity entity, int amplifier) {
    }

    public void onMobHurt(ServerLevel level, LivingEntity entity, int amplifier, DamageSource source, float amount) {
    }

    public void onMobRemoved(ServerLevel level, LivingEntity entity, int amplifier, Entity.RemovalReason reason) {
    }

    public void addAttributeModifiers(LivingEntity entity, int amplifier) {
        for (Map.Entry<Holder<Attribute>, Template> e : attributeModifiers.entrySet()) {
            AttributeInstance instance = entity.getAttribute(e.getKey());
            if (instance != null) {
                instance.removeModifier(e.getValue().id());
                instance.addPermanentModifier(e.getValue().create(amplifier));
            }
        }
    }

    public void removeAttributeModifiers(LivingEntity entity) {
        for (Map.Entry<Holder<Attribute>, Template> e : attributeModifiers.entrySet()) {
            AttributeInstance instance = entity.getAttribute(e.getKey());
            if (instance != null) {
                instance.removeModifier(e.getValue().id());
            }
        }
    }

    public MobEffectCategory getCategory() {
        return category;
    }
}

// Stand-in for Minecraft: the vanilla effects the mod names, registered in BuiltInRegistries.MOB_EFFECT.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class MobEffects {
    /** Fire damage is refused while active (see LivingEntity.hurtServer). */
    public static final Holder<MobEffect> FIRE_RESISTANCE =
            register("fire_resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFF9900));
    public static final Holder<MobEffect> GLOWING =
            register("glowing", new MobEffect(MobEffectCategory.NEUTRAL, 0x94A061));
    /** Heals 4 x (amplifier + 1) at once. */
    public static final Holder<MobEffect> INSTANT_HEALTH = register("instant_health",
            new MobEffect(MobEffectCategory.BENEFICIAL, 0xF82423) {
                @Override
                public boolean isInstantenous() {
                    return true;
                }

                @Override
                public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
                    // Here this heals 4 x (amplifier + 1), which is 12 at amplifier 2; Minecraft
                    // heals 4 << amplifier, which is 16 at amplifier 2, and harms undead instead.
                    entity.heal(4.0F * (amplifier + 1));
                    return true;
                }
            });
    /** (amplifier + 1) magic damage each second, never below 1 health. */
    public static final Holder<MobEffect> POISON = register("poison",
            new MobEffect(MobEffectCategory.HARMFUL, 0x87A363) {
                @Override
                public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
                    // This stub ticks every 20 ticks at any amplifier and deals amplifier + 1
                    // damage; Minecraft poisons every 25 >> amplifier ticks for 1 damage each.
                    return duration % 20 == 0;
                }

                @Override
                public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
                    float amount = Math.min(amplifier + 1, entity.getHealth() - 1.0F);
                    if (amount > 0.0F) {
                        entity.hurtServer(level, level.damageSources().magic(), amount);
                    }
                    return true;
                }
            });
    /** Each level takes 20% off incoming damage (see LivingEntity.hurtServer). */
    public static final Holder<MobEffect> RESISTANCE =
            register("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0x9146F0));
    public static final Holder<MobEffect> SLOWNESS = register("slowness",
            new MobEffect(MobEffectCategory.HARMFUL, 0x8BAFE0).addAttributeModifier(Attributes.MOVEMENT_SPEED,
                    Identifier.withDefaultNamespace("effect.slowness"), -0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    /** Falling is slowed to 0.01/tick gravity and no fall damage is taken (see LivingEntity). */
    public static final Holder<MobEffect> SLOW_FALLING =
            register("slow_falling", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF3CFB9));
    /** (amplifier + 1) wither damage each second. */
    public static final Holder<MobEffect> WITHER = register("wither",
            new MobEffect(MobEffectCategory.HARMFUL, 0x736156) {
                @Override
                public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
                    // This stub ticks every 20 ticks with amplifier + 1 damage; Minecraft withers
                    // every 25 >> amplifier ticks for 1 damage each.
                    return duration % 20 == 0;
                }

                @Override
                public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
                    entity.hurtServer(level, level.damageSources().wither(), amplifier + 1.0F);
                    return true;
                }
            });

    private MobEffects() {
    }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        ResourceKey<MobEffect> key = ResourceKey.create(Registries.MOB_EFFECT, Identifier.withDefaultNamespace(name));
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, key, effect);
    }

    /** Host member: forces registration (Bootstrap). */
    public static void bootstrap() {
    }
}

package com.soldelio.magic.registry;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/** Registers the non-damaging spell mob effects and their vanilla-attribute hooks. */
public final class ModEffects {
    /** Effect registrations in slot order: chilled, rooted, pacified, staggered, frozen. */
    public static final List<String> EFFECT_PATHS = List.of(
            "chilled", "rooted", "pacified", "staggered", "frozen");

    public static Holder<MobEffect> CHILLED;
    public static Holder<MobEffect> ROOTED;
    public static Holder<MobEffect> PACIFIED;
    public static Holder<MobEffect> STAGGERED;
    public static Holder<MobEffect> FROZEN;

    private ModEffects() {}

    /**
     * This method does not read EFFECT_PATHS, so adding or reordering an effect means updating
     * that list by hand to keep the same order.
     */
    public static void register() {
        // ADD_MULTIPLIED_TOTAL scales the final value by (1 + amount). Here -0.4 leaves 60%, so an
        // attack speed of 4.0 becomes 2.4.
        CHILLED = register("chilled", new SpellMobEffect(MobEffectCategory.HARMFUL, 0x7FC8E8)
                .addAttributeModifier(Attributes.ATTACK_SPEED,
                        Identifier.fromNamespaceAndPath("jrhmagic", "chilled"),
                        -0.4D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));

        // -1.0 multiplies movement speed by 0, so rooted, staggered and frozen each stop walking.
        // Each effect has its own modifier id, so they apply together without replacing one
        // another.
        ROOTED = register("rooted", new SpellMobEffect(MobEffectCategory.HARMFUL, 0x6B8E3A)
                .addAttributeModifier(Attributes.MOVEMENT_SPEED,
                        Identifier.fromNamespaceAndPath("jrhmagic", "rooted"),
                        -1.0D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));

        PACIFIED = register("pacified", new PacifiedMobEffect());

        STAGGERED = register("staggered", new SpellMobEffect(MobEffectCategory.HARMFUL, 0xC9A227)
                .addAttributeModifier(Attributes.MOVEMENT_SPEED,
                        Identifier.fromNamespaceAndPath("jrhmagic", "staggered"),
                        -1.0D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));

        FROZEN = register("frozen", new FrozenMobEffect()
                .addAttributeModifier(Attributes.MOVEMENT_SPEED,
                        Identifier.fromNamespaceAndPath("jrhmagic", "frozen"),
                        -1.0D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    /**
     * registerForHolder returns the Holder that effect instances take, rather than the bare
     * MobEffect.
     */
    private static Holder<MobEffect> register(String path, MobEffect effect) {
        ResourceKey<MobEffect> key = ResourceKey.create(Registries.MOB_EFFECT,
                Identifier.fromNamespaceAndPath("jrhmagic", path));
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, key, effect);
    }

    /** Plain effect subclass for the attribute-only spell effects. */
    private static final class SpellMobEffect extends MobEffect {
        private SpellMobEffect(MobEffectCategory category, int colour) {
            super(category, colour);
        }
    }

    // ── Pacified ────────────────────────────────────────────────────────────────

    /** Pacified: mobs cannot keep a target; breaks when a player hits the creature. */
    public static final class PacifiedMobEffect extends MobEffect {
        /**
         * Entity tag that carries "hit by a player" from onMobHurt to the next effect tick.
         */
        public static final String BROKEN_TAG = "jrhmagic_pacify_broken";

        private PacifiedMobEffect() {
            super(MobEffectCategory.NEUTRAL, 0xC8B8E8);
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            // Clear every tick so the mob's own AI can't re-acquire a target while pacified.
            return true;
        }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            // The tag check must come before clearing the target. Otherwise the target set in
            // onMobHurt would be wiped on the same tick the effect ends.
            if (entity.entityTags().contains(BROKEN_TAG)) {
                // Being attacked by a player broke the effect; returning false removes it.
                entity.removeTag(BROKEN_TAG);
                return false;
            }
            if (entity instanceof Mob mob) {
                mob.setTarget(null);
            }
            return true;
        }

        @Override
        public void onMobHurt(ServerLevel level, LivingEntity entity, int amplifier,
                              DamageSource source, float amount) {
            // Only damage credited to a player breaks the effect; mob or environmental damage
            // leaves it running. Projectiles count when their owner is a player.
            if (source.getEntity() instanceof Player player) {
                // Mark as broken so the next tick removes the effect.
                entity.addTag(BROKEN_TAG);
                // Aggro immediately so the creature isn't inert while the tag processes.
                if (entity instanceof Mob mob) {
                    mob.setTarget(player);
                }
            }
        }

        @Override
        public void onMobRemoved(ServerLevel level, LivingEntity entity, int amplifier,
                                 Entity.RemovalReason reason) {
            // Clean up the tag if the mob is removed while still pacified.
            entity.removeTag(BROKEN_TAG);
        }
    }

    // ── Frozen ──────────────────────────────────────────────────────────────────

    /** Frozen: stops movement and clears the mob's target each tick. */
    public static final class FrozenMobEffect extends MobEffect {
        private FrozenMobEffect() {
            super(MobEffectCategory.HARMFUL, 0x9FD8E8);
        }

        /**
         * Runs every tick at any amplifier. Frozen has no break condition, so it lasts its full
         * duration even if the mob is hit.
         */
        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            return true;
        }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            // Drop the current target each tick.
            if (entity instanceof Mob mob) {
                mob.setTarget(null);
            }
            return true;
        }
    }
}

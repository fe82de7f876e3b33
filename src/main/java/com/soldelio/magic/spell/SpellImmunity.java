package com.soldelio.magic.spell;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Engine mechanic: control-immunity — which entities spells cannot manipulate. Expand this in
 * {@code data/jrhmagic/tags/entity_type/control_immune.json}, not in {@link #isControlImmune}.
 */
public final class SpellImmunity {

    /** Control-immune entity types. */
    public static final TagKey<EntityType<?>> CONTROL_IMMUNE =
            TagKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("jrhmagic", "control_immune"));

    private SpellImmunity() {
    }

    /** Is {@code target} the kind of entity spells cannot manipulate at all? */
    public static boolean isControlImmune(LivingEntity target) {
        // Membership comes from the entity-type tag, so data-pack JSON decides immunity.
        return target.getType().builtInRegistryHolder().is(CONTROL_IMMUNE);
    }

    /**
     * May a spell shove {@code target}? Players and control-immune entities are exempt; everything
     * else can be pushed.
     */
    public static boolean isShoveExempt(Entity target) {
        // Players are always exempt from shoves, whether or not they are tagged.
        if (target instanceof Player) {
            return true;
        }
        // Non-living entities are never exempt.
        return target instanceof LivingEntity living && isControlImmune(living);
    }
}

package com.soldelio.magic.item;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The {@code jrhmagic:never_despawns} item tag, and the {@link #register()} that honours it.
 *
 * <p>Loose item entities normally despawn after a while. Stacks in this tag are given an
 * unlimited lifetime via {@link ItemEntity#setUnlimitedLifetime} as soon as they enter the
 * world, so they stay on the ground until picked up.</p>
 *
 * <p>The guarantee belongs to the <i>item</i>, not to any one spell: matching on the tag
 * rather than on definitions keeps it independent of whatever dropped the stack.</p>
 */
public final class NeverDespawns {

    /**
     * Membership is decided by the item tag data under this id, not by code, so items join or
     * leave the guarantee without a change here.
     */
    public static final TagKey<Item> NEVER_DESPAWNS = TagKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("jrhmagic", "never_despawns"));

    private NeverDespawns() {}

    /**
     * Record the guarantee for every tagged stack whose item entity is loaded into a
     * server level.
     */
    public static void register() {
        // This runs on every load into a server level, including chunk reloads, so each load
        // checks the stack again.
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            // The stack is tested once per load. A stack altered after it is loaded is not checked
            // again until the next load.
            if (entity instanceof ItemEntity item && isProtected(item.getItem())) {
                item.setUnlimitedLifetime();
            }
        });
    }

    /** Whether this stack carries the guarantee. */
    public static boolean isProtected(ItemStack stack) {
        // An empty stack never carries the guarantee, whatever the tag holds.
        return !stack.isEmpty() && stack.is(NEVER_DESPAWNS);
    }
}

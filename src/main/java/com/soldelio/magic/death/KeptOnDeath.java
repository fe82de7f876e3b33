package com.soldelio.magic.death;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * Keeps {@code #jrhmagic:kept_on_death} items through death.
 *
 * <p>As the player dies (after any totem or {@link ServerPlayerEvents#ALLOW_DEATH}
 * listener has had its chance to save them), every protected stack is pulled
 * out of the player's inventory and stashed in {@link KeptOnDeathData}. On
 * {@link ServerPlayerEvents#AFTER_RESPAWN} the stash is returned - into the
 * inventory if there is room, otherwise at the player's feet as item entities.
 *
 * <p>Respects {@code keepInventory}: with the gamerule on, nothing is lifted,
 * since nothing was going to drop anyway and the stash would only hand back
 * items the player already keeps.
 *
 * <p>Only stacks sitting directly in the player's inventory are lifted; a
 * protected item stowed inside another container is not.
 */
public final class KeptOnDeath {

    /** Item tag gating what is kept. */
    public static final TagKey<Item> KEPT_ON_DEATH =
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("jrhmagic", "kept_on_death"));

    /** Tooltip wording. */
    public static final String TOOLTIP_LINE =
            "Kept on death and returned to you when you rise. Not if it is stowed inside another container.";

    private KeptOnDeath() {}

    /** The lift itself runs from {@code KeptOnDeathMixin}, at the head of the player's {@code die}. */
    public static void register() {
        // Fires on every respawn, including ones where alive is true; with nothing stashed, claim
        // returns an empty list and restore does nothing.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> restore(newPlayer));
    }

    /**
     * True when the death will not drop anything anyway. {@code keepInventory}
     * means {@code dropInventory} is a no-op, so there is nothing to protect and
     * nothing should be stashed - doing so would double items on respawn.
     */
    public static boolean shouldSkip(ServerLevel level) {
        return level.getGameRules().get(GameRules.KEEP_INVENTORY);
    }

    /** True when a stack should be lifted out of the inventory on death. */
    public static boolean isProtected(ItemStack stack) {
        return !stack.isEmpty() && stack.is(KEPT_ON_DEATH);
    }

    /**
     * Pulls every protected stack out of the inventory and stashes it under the
     * player's UUID. Returns the stash size.
     *
     * <p>Stashes are kept in saved data keyed by UUID rather than held
     * transiently.
     */
    public static int lift(ServerPlayer player) {
        // A level that is not a ServerLevel lifts nothing and stashes nothing.
        ServerLevel level = player.level() instanceof ServerLevel s ? s : null;
        if (level == null || shouldSkip(level)) return 0;

        Inventory inventory = player.getInventory();
        List<ItemStack> taken = new ArrayList<>();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (isProtected(stack)) {
                // The stash keeps its own copy, and the slot is then emptied so the death drop
                // never sees the stack.
                taken.add(stack.copy());
                inventory.setItem(i, ItemStack.EMPTY);
            }
        }
        // With nothing protected, the saved data is not touched or marked dirty.
        if (taken.isEmpty()) return 0;
        store(level).stash(player.getUUID(), taken);
        return taken.size();
    }

    /** Hands the stash back. Anything that does not fit is dropped at the player. */
    public static int restore(ServerPlayer player) {
        ServerLevel level = player.level() instanceof ServerLevel s ? s : null;
        if (level == null) return 0;

        // claim removes the stash, so a second respawn cannot hand the same items back.
        List<ItemStack> held = store(level).claim(player.getUUID());
        for (ItemStack stack : held) {
            // add places what fits and leaves the rest in the stack; only a non-empty remainder is
            // dropped at the player.
            if (!player.getInventory().add(stack) && !stack.isEmpty()) {
                ItemEntity dropped = player.createItemStackToDrop(stack, false, false);
                if (dropped != null) player.level().addFreshEntity(dropped);
            }
        }
        // Counts every stack claimed, whether it went into the inventory or onto the ground.
        return held.size();
    }

    /** The stash is held on the overworld so it is found regardless of level. */
    public static KeptOnDeathData store(ServerLevel level) {
        // Always the overworld, so a stash made in one dimension is found after respawning in
        // another.
        ServerLevel overworld = level.getServer().overworld();
        return overworld.getDataStorage().computeIfAbsent(KeptOnDeathData.TYPE);
    }
}

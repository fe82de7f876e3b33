package com.soldelio.magic.item;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * A carried book's idle gifts: while a Commonplace book of any tier is anywhere in the inventory,
 * the best carried tier's armour, mining speed and attack bonuses apply to the player. Only the
 * finest book counts, and the gift goes with the book.
 */
public final class BookPassives {
    private static final Identifier ARMOR = Identifier.fromNamespaceAndPath("jrhmagic", "book_armor");
    private static final Identifier MINING = Identifier.fromNamespaceAndPath("jrhmagic", "book_mining");
    private static final Identifier ATTACK = Identifier.fromNamespaceAndPath("jrhmagic", "book_attack");

    private BookPassives() {}

    /** Registers the end-of-server-tick hook. */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(BookPassives::tick);
    }

    private static void tick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            apply(player, bestCarried(player.getInventory()));
        }
    }

    /** The highest tier among the books directly in the inventory, or null with none. */
    private static BookTier bestCarried(Inventory inventory) {
        BookTier best = null;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!(stack.getItem() instanceof CommonplaceBookItem)) continue;
            BookTier tier = CommonplaceBookItem.markOf(stack).resolveTier();
            if (best == null || tier.rung() > best.rung()) best = tier;
        }
        return best;
    }

    private static void apply(ServerPlayer player, BookTier tier) {
        set(player, Attributes.ARMOR, ARMOR, tier == null ? 0 : tier.bonusArmor(),
                AttributeModifier.Operation.ADD_VALUE);
        set(player, Attributes.BLOCK_BREAK_SPEED, MINING, tier == null ? 0 : tier.bonusMiningSpeed(),
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        set(player, Attributes.ATTACK_DAMAGE, ATTACK, tier == null ? 0 : tier.bonusAttackDamage(),
                AttributeModifier.Operation.ADD_VALUE);
    }

    private static void set(ServerPlayer player, Holder<Attribute> attribute, Identifier id, double amount,
                            AttributeModifier.Operation operation) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) return;
        if (amount > 0) {
            instance.addOrUpdateTransientModifier(new AttributeModifier(id, amount, operation));
        } else {
            instance.removeModifier(id);
        }
    }
}

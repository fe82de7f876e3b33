// Stand-in for Minecraft: a player's items: slots 0-35 main (0-8 hotbar), 36-39 armour (feet, legs, chest, head), 40 off hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps all 41 stacks in one array and serves equipment from it; setChanged has an empty body
 * here, while Minecraft's inventory counts each change so other code can tell the contents moved.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;
    private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};

    public final Player player;
    private final ItemStack[] slots = new ItemStack[41];
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(slots, ItemStack.EMPTY);
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < SELECTION_SIZE;
    }

    public static int slotOf(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> -1;
            case OFFHAND -> SLOT_OFFHAND;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
        };
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (!isHotbarSlot(slot)) {
            throw new IllegalArgumentException("Invalid selected slot " + slot);
        }
        this.selected = slot;
    }

    public ItemStack getSelectedItem() {
        return slots[selected];
    }

    public ItemStack setSelectedItem(ItemStack stack) {
        ItemStack old = slots[selected];
        slots[selected] = stack;
        return old;
    }

    public ItemStack getEquipment(EquipmentSlot slot) {
        int index = slotOf(slot);
        return index < 0 ? getSelectedItem() : slots[index];
    }

    public void setEquipment(EquipmentSlot slot, ItemStack stack) {
        int index = slotOf(slot);
        setItem(index < 0 ? selected : index, stack);
    }

    // ---- Container ----

    @Override
    public int getContainerSize() {
        return slots.length;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : slots) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) {
            slots[slot] = ItemStack.EMPTY;
        }
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        if (slot >= 0 && slot < slots.length) {
            slots[slot] = ItemStack.EMPTY;
        }
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < slots.length) {
            slots[slot] = stack == null ? ItemStack.EMPTY : stack;
        }
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return player == this.player && player.isAlive();
    }

    @Override
    public void clearContent() {
        Arrays.fill(slots, ItemStack.EMPTY);
    }

    // ---- adding and removing ----

    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            if (slots[i].isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /** A slot holding the same item and components with room left: the selected slot, the off hand, then the main slots. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRoomFor(slots[selected], stack)) {
            return selected;
        }
        if (hasRoomFor(slots[SLOT_OFFHAND], stack)) {
            return SLOT_OFFHAND;
        }
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            if (hasRoomFor(slots[i], stack)) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasRoomFor(ItemStack existing, ItemStack stack) {
        return !existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack) && existing.isStackable()
                && existing.getCount() < Math.min(existing.getMaxStackSize(), getMaxStackSize());
    }

    /** Moves as much of {@code stack} in as fits (the stack shrinks); true when all of it went in. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot >= 0) {
                ItemStack existing = slots[slot];
                int room = Math.min(existing.getMaxStackSize(), getMaxStackSize()) - existing.getCount();
                int moved = Math.min(room, stack.getCount());
                existing.grow(moved);
                stack.shrink(moved);
                continue;
            }
            int free = getFreeSlot();
            if (free < 0) {
                break;
            }
            int moved = Math.min(stack.getCount(), Math.min(stack.getMaxStackSize(), getMaxStackSize()));
            slots[free] = stack.copyWithCount(moved);
            stack.shrink(moved);
        }
        return stack.isEmpty();
    }

    /** Drops every stack as an item entity (death). */
    public void dropAll() {
        for (int i = 0; i < slots.length; i++) {
            ItemStack stack = slots[i];
            if (!stack.isEmpty()) {
                slots[i] = ItemStack.EMPTY;
                player.drop(stack, true);
            }
        }
    }

    /** Gives each item its inventoryTick (the selected slot counts as the main hand). */
    public void tick() {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        for (int i = 0; i < slots.length; i++) {
            ItemStack stack = slots[i];
            if (stack.isEmpty()) {
                continue;
            }
            EquipmentSlot slot = null;
            if (i == selected) {
                slot = EquipmentSlot.MAINHAND;
            } else if (i == SLOT_OFFHAND) {
                slot = EquipmentSlot.OFFHAND;
            } else if (i >= INVENTORY_SIZE) {
                slot = ARMOR_SLOTS[i - INVENTORY_SIZE];
            }
            stack.getItem().inventoryTick(stack, level, player, slot);
        }
    }

    public void replaceWith(Inventory other) {
        for (int i = 0; i < slots.length; i++) {
            slots[i] = other.slots[i];
        }
        selected = other.selected;
    }
}

// Stand-in for Minecraft: a menu of slots and data slots, with the click handling a screen drives.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Runs the click types a screen sends against the slots with no network sync: broadcastChanges
 * only keeps a remote copy, and there is no state id, quick-craft dragging or bundle handling as
 * in Minecraft's menus.
 */
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    /** What the remote side was last told: slot contents and data values (host: read by screens/tests). */
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected static void checkContainerSize(Container container, int min) {
        int size = container.getContainerSize();
        if (size < min) throw new IllegalArgumentException("Container size " + size + " is smaller than expected " + min);
    }

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        // A fixed 8-block reach from the block centre, where Minecraft measures against the
        // player's block interaction range plus a margin.
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        remoteData.add(0);
        return slot;
    }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { this.carried = stack; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) { return false; }

    public void slotsChanged(Container container) { broadcastChanges(); }

    /** Copies what changed into the remote view (slot stacks and data values). */
    public void broadcastChanges() {
        // Only slots and data values are compared; the carried stack is not tracked and nothing is
        // sent, unlike Minecraft, which sends a packet for each change.
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(remoteSlots.get(i), now)) remoteSlots.set(i, now.copy());
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            if (dataSlots.get(i).checkAndClearUpdateFlag()) remoteData.set(i, dataSlots.get(i).get());
        }
    }

    /** Host: the data slot value last broadcast. */
    public int remoteData(int index) { return remoteData.get(index); }

    /** Host: the data slots' values now. */
    public List<Integer> dataValues() { return dataSlots.stream().map(DataSlot::get).toList(); }

    /** Closing: whatever the cursor holds goes back to the player (or is dropped). */
    public void removed(Player player) {
        // Minecraft drops the carried stack outright when the player is dead or disconnected; this
        // stub always tries the inventory first.
        if (carried.isEmpty()) return;
        ItemStack back = carried;
        carried = ItemStack.EMPTY;
        if (!player.getInventory().add(back) && !back.isEmpty()) player.drop(back, false);
    }

    public void clicked(int slotIndex, int button, ClickType clickType, Player player) {
        switch (clickType) {
            case PICKUP -> clickPickup(slotIndex, button, player);
            case QUICK_MOVE -> clickQuickMove(slotIndex, player);
            case SWAP -> clickSwap(slotIndex, button, player);
            case THROW -> clickThrow(slotIndex, button, player);
            case CLONE -> clickClone(slotIndex, player);
            case PICKUP_ALL -> clickPickupAll(slotIndex, button, player);
            case QUICK_CRAFT -> { } // drag-splitting is not modelled
        }
    }

    private void clickPickup(int slotIndex, int button, Player player) {
        if (button != 0 && button != 1) return;
        if (slotIndex == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) player.drop(button == 0 ? carried : carried.split(1), true);
            if (button == 0) carried = ItemStack.EMPTY;
            return;
        }
        if (slotIndex < 0 || slotIndex >= slots.size()) return;
        Slot slot = slots.get(slotIndex);
        // Bundles and other items that react to being clicked onto or with get no special handling
        // here, unlike Minecraft.
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty()) {
                int count = button == 0 ? carried.getCount() : 1;
                setCarried(slot.safeInsert(carried, count));
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int count = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                slot.tryRemove(count, Integer.MAX_VALUE, player).ifPresent(taken -> {
                    setCarried(taken);
                    slot.onTake(player, taken);
                });
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    int count = button == 0 ? carried.getCount() : 1;
                    setCarried(slot.safeInsert(carried, count));
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack held = carried;
                    setCarried(inSlot);
                    slot.setByPlayer(held);
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int room = carried.getMaxStackSize() - carried.getCount();
                slot.tryRemove(inSlot.getCount(), room, player).ifPresent(taken -> {
                    carried.grow(taken.getCount());
                    slot.onTake(player, taken);
                });
            }
        }
        slot.setChanged();
    }

    private void clickQuickMove(int slotIndex, Player player) {
        if (slotIndex < 0 || slotIndex >= slots.size()) return;
        Slot slot = slots.get(slotIndex);
        if (!slot.mayPickup(player)) return;
        ItemStack moved = quickMoveStack(player, slotIndex);
        // Keep going while the slot still holds the same item (e.g. a result slot refilled by a recipe).
        while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
            moved = quickMoveStack(player, slotIndex);
        }
    }

    private void clickSwap(int slotIndex, int button, Player player) {
        if (slotIndex < 0 || slotIndex >= slots.size()) return;
        if ((button < 0 || button >= 9) && button != 40) return;
        Inventory inventory = player.getInventory();
        Slot slot = slots.get(slotIndex);
        ItemStack hotbar = inventory.getItem(button);
        ItemStack inSlot = slot.getItem();
        if (hotbar.isEmpty() && inSlot.isEmpty()) return;
        if (hotbar.isEmpty()) {
            if (slot.mayPickup(player)) {
                inventory.setItem(button, inSlot);
                slot.setByPlayer(ItemStack.EMPTY);
                slot.onTake(player, inSlot);
            }
        } else if (inSlot.isEmpty()) {
            if (slot.mayPlace(hotbar)) {
                int max = slot.getMaxStackSize(hotbar);
                if (hotbar.getCount() > max) {
                    slot.setByPlayer(hotbar.split(max));
                } else {
                    inventory.setItem(button, ItemStack.EMPTY);
                    slot.setByPlayer(hotbar);
                }
            }
        } else if (slot.mayPickup(player) && slot.mayPlace(hotbar)) {
            int max = slot.getMaxStackSize(hotbar);
            if (hotbar.getCount() > max) {
                slot.setByPlayer(hotbar.split(max));
                slot.onTake(player, inSlot);
                if (!inventory.add(inSlot)) player.drop(inSlot, true);
            } else {
                inventory.setItem(button, inSlot);
                slot.setByPlayer(hotbar);
                slot.onTake(player, inSlot);
            }
        }
    }

    private void clickThrow(int slotIndex, int button, Player player) {
        if (!carried.isEmpty() || slotIndex < 0 || slotIndex >= slots.size()) return;
        Slot slot = slots.get(slotIndex);
        int count = button == 0 ? 1 : slot.getItem().getCount();
        ItemStack taken = slot.safeTake(count, Integer.MAX_VALUE, player);
        if (!taken.isEmpty()) player.drop(taken, true);
    }

    private void clickClone(int slotIndex, Player player) {
        if (!player.getAbilities().instabuild || !carried.isEmpty()) return;
        if (slotIndex < 0 || slotIndex >= slots.size()) return;
        Slot slot = slots.get(slotIndex);
        if (slot.hasItem()) setCarried(slot.getItem().copyWithCount(slot.getItem().getMaxStackSize()));
    }

    private void clickPickupAll(int slotIndex, int button, Player player) {
        if (slotIndex < 0 || slotIndex >= slots.size() || carried.isEmpty()) return;
        Slot clickedSlot = slots.get(slotIndex);
        if (clickedSlot.hasItem() && clickedSlot.mayPickup(player)) return;
        int start = button == 0 ? 0 : slots.size() - 1;
        int step = button == 0 ? 1 : -1;
        // Result slots are not excluded as Minecraft's canTakeItemForPickAll hook does, so any
        // matching slot can be gathered.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = start; i >= 0 && i < slots.size() && carried.getCount() < carried.getMaxStackSize(); i += step) {
                Slot slot = slots.get(i);
                ItemStack here = slot.getItem();
                if (!slot.hasItem() || !slot.mayPickup(player) || !ItemStack.isSameItemSameComponents(here, carried)) continue;
                if (pass == 0 && here.getCount() == here.getMaxStackSize()) continue;
                ItemStack taken = slot.safeTake(here.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                carried.grow(taken.getCount());
            }
        }
    }

    /** Merges the stack into slots [start, end): first onto matching stacks, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            int i = reverse ? end - 1 : start;
            while (!stack.isEmpty() && (reverse ? i >= start : i < end)) {
                Slot slot = slots.get(i);
                ItemStack here = slot.getItem();
                if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
                    int max = slot.getMaxStackSize(here);
                    int total = here.getCount() + stack.getCount();
                    if (total <= max) {
                        stack.setCount(0);
                        here.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (here.getCount() < max) {
                        stack.shrink(max - here.getCount());
                        here.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            int i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}

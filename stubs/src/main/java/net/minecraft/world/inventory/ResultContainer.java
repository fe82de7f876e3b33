// Stand-in for Minecraft: the one-slot container a crafting result sits in.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultContainer implements Container {
    private ItemStack item = ItemStack.EMPTY;

    @Override public int getContainerSize() { return 1; }

    @Override public boolean isEmpty() { return item.isEmpty(); }

    @Override public ItemStack getItem(int slot) { return slot == 0 ? item : ItemStack.EMPTY; }

    /** Taking from the result takes the whole stack, whatever amount is asked for. */
    @Override
    public ItemStack removeItem(int slot, int amount) { return removeItemNoUpdate(slot); }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        if (slot != 0) return ItemStack.EMPTY;
        ItemStack out = item;
        item = ItemStack.EMPTY;
        return out;
    }

    @Override public void setItem(int slot, ItemStack stack) { if (slot == 0) item = stack; }

    @Override public void setChanged() {}

    @Override public boolean stillValid(Player player) { return true; }

    @Override public void clearContent() { item = ItemStack.EMPTY; }
}

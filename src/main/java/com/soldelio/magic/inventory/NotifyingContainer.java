/*
 * Wraps a container so that edits made through it call back into a menu's slotsChanged, passing
 * the wrapper itself as the argument. Reads and checks pass straight through to the wrapped
 * container, while writes forward first and notify after.
 */
package com.soldelio.magic.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Passes every call to the wrapped container and tells the menu after a change, handing it
 * this wrapper (the menus compare the container they are told about with it).
 */
class NotifyingContainer implements Container {
    private final Container delegate;
    private final AbstractContainerMenu menu;

    NotifyingContainer(Container delegate, AbstractContainerMenu menu) {
        this.delegate = delegate;
        this.menu = menu;
    }

    @Override
    public int getContainerSize() {
        return delegate.getContainerSize();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return delegate.getItem(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack removed = delegate.removeItem(slot, amount);
        // Only a removal that actually took something notifies; an empty slot or an amount of zero
        // gives an empty stack and stays silent.
        if (!removed.isEmpty()) menu.slotsChanged(this);
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Forwards without notifying, unlike the other edits.
        return delegate.removeItemNoUpdate(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        delegate.setItem(slot, stack);
        // Notifies even when the new stack equals the old one.
        menu.slotsChanged(this);
    }

    @Override
    public int getMaxStackSize() {
        return delegate.getMaxStackSize();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return delegate.canPlaceItem(slot, stack);
    }

    @Override
    public void setChanged() {
        delegate.setChanged();
        menu.slotsChanged(this);
    }

    @Override
    public boolean stillValid(Player player) {
        return delegate.stillValid(player);
    }

    @Override
    public void clearContent() {
        delegate.clearContent();
        menu.slotsChanged(this);
    }
}

/*
 * Holds the nine grid stacks for one Athanor block and saves them with the block's data. The block
 * opens this entity as a menu provider, and createMenu hands the live container to AthanorMenu, so
 * the menu reads and writes these same stacks rather than a copy. Every sided-container answer
 * refuses, so automation sees no slots on any face.
 */
package com.soldelio.magic.block;

import com.soldelio.magic.inventory.AthanorMenu;
import com.soldelio.magic.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The Athanor's 3x3 grid. The output is not stored: the menu derives it from the grid.
 * Like the Sigil Desk it exposes no slots on any face, so hoppers neither take nor give.
 */
public class AthanorBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {
    /**
     * One shared empty array is returned for every face, so no array is allocated per query.
     */
    private static final int[] NO_SLOTS = new int[0];

    public static final int SIZE = 9;

    /**
     * One stack per grid slot, indices 0 to 8; the whole list is replaced by setItems and again on
     * load.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);

    public AthanorBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.ATHANOR, pos, blockState);
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.jrhmagic.athanor");
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory playerInventory) {
        // The level access is built from this entity's own level and position, tying the menu to
        // this block.
        return new AthanorMenu(containerId, playerInventory, this,
                ContainerLevelAccess.create(this.level, this.getBlockPos()));
    }

    @Override
    protected void loadAdditional(ValueInput valueInput) {
        super.loadAdditional(valueInput);

        // A fresh all-empty list comes first, so any slot absent from the saved data loads as
        // empty instead of keeping an older stack.
        this.items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(valueInput, this.items);
    }

    @Override
    protected void saveAdditional(ValueOutput valueOutput) {
        super.saveAdditional(valueOutput);

        ContainerHelper.saveAllItems(valueOutput, this.items);
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        return NO_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        return false;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return false;
    }
}

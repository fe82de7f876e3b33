package com.soldelio.magic.block;

import com.soldelio.magic.inventory.SigilDeskMenu;
import com.soldelio.magic.recipe.InscriptionCatalysts;
import com.soldelio.magic.recipe.InscriptionCentres;
import com.soldelio.magic.recipe.InscriptionReagents;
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
 * The Sigil Desk's 13-slot inventory. Slot layout:
 *
 * <pre>
 *   slot 0        — Circle-Centre
 *   slots 1–8     — Circle-Ring
 *   slots 9–12    — Catalysts
 * </pre>
 *
 * This is a {@link WorldlyContainer} that exposes no slots on any face, so hoppers
 * and other automation can neither insert into nor extract from the desk.
 *
 * <p>Persistence: {@code loadAdditional}/{@code saveAdditional} via the
 * {@code ValueInput}/{@code ValueOutput} API, calling the super method first.</p>
 */
public class SigilDeskBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {
    /**
     * One shared empty array is returned for every face and is never written to.
     */
    private static final int[] NO_SLOTS = new int[0];

    public static final int SIZE = 13;
    public static final int CENTRE = 0;
    public static final int RING_FIRST = 1;
    /**
     * The ring covers slots 1–8 and the catalysts cover 9–12. SIZE must stay equal to
     * CATALYST_LAST.
     */
    public static final int RING_LAST = 9;   // exclusive
    public static final int CATALYST_FIRST = 9;
    public static final int CATALYST_LAST = 13;  // exclusive

    /**
     * Empty slots hold ItemStack.EMPTY, never null.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);

    public SigilDeskBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.SIGIL_DESK, pos, blockState);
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
        // The given list is adopted as is, not copied.
        this.items = items;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        if (slot == CENTRE) {
            return InscriptionCentres.isValidCentre(this.level, stack);
        }

        // This is checked before the ring fallback, so every index from 9 upward is treated as a
        // catalyst slot.
        if (slot >= CATALYST_FIRST) {
            return InscriptionCatalysts.isValidCatalyst(this.level, stack);
        }

        // All of slots 1–8
        return InscriptionReagents.isValidRingItem(this.level, stack);
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.jrhmagic.sigil_desk");
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory playerInventory) {
        // The menu gets this desk's level and position along with the container itself.
        return new SigilDeskMenu(
                containerId,
                playerInventory,
                this,
                ContainerLevelAccess.create(this.level, this.getBlockPos())
        );
    }

    @Override
    protected void loadAdditional(ValueInput valueInput) {
        super.loadAdditional(valueInput);

        // Start from a fresh all-empty list, so slots missing from the saved data end up empty
        // instead of keeping earlier stacks.
        this.items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(valueInput, this.items);
    }

    @Override
    protected void saveAdditional(ValueOutput valueOutput) {
        super.saveAdditional(valueOutput);

        // Stacks are written with their slot index, which loadAllItems uses to put each one back
        // in place.
        ContainerHelper.saveAllItems(valueOutput, this.items);
    }

    // WorldlyContainer — no face exposes any slot, so automation cannot insert or extract.
    @Override
    public int[] getSlotsForFace(Direction side) {
        return NO_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        // No automation may insert items into the Sigil Desk.
        return false;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // No automation may pull items out of the Sigil Desk.
        return false;
    }
}

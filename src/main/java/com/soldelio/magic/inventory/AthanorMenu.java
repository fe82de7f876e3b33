/*
 * Runs a 3x3 crafting station on server and client. The grid slots sit on a wrapped view of the
 * station's container, and slotsChanged reruns the recipe match for that view and writes the
 * assembled stack into a separate result container. Taking the output calls consumeGrid, which
 * removes from each grid slot the count the matched recipe's plan gives it and then matches again.
 * Beside it runs a display-only recipe browser: a SimpleContainer behind locked slots plus four
 * DataSlots that refreshPanel rebuilds on each broadcastChanges and clickMenuButton changes.
 * Matching and panel rebuilds happen only on the server, and the client learns of both through
 * slot and data sync.
 */
package com.soldelio.magic.inventory;

import com.soldelio.magic.block.AthanorBlockEntity;
import com.soldelio.magic.recipe.AthanorRecipe;
import com.soldelio.magic.registry.ModBlocks;
import com.soldelio.magic.registry.ModMenus;
import com.soldelio.magic.registry.ModRecipes;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

/**
 * 9-slot Athanor menu: a 3x3 input grid, an output slot, the player inventory
 * and a read-only recipe panel.
 *
 * <p>Output is written to a {@link ResultContainer} rather than the input
 * container it is derived from.
 *
 * <p>The recipe panel's state is carried in a handful of {@link DataSlot}s.
 */
public class AthanorMenu extends AbstractContainerMenu {

    public static final int GRID_WIDTH = 3;
    public static final int GRID_HEIGHT = 3;
    /**
     * Kept equal to GRID_WIDTH * GRID_HEIGHT; the slot loops use the width and height, while
     * gridInput and consumeGrid loop to this size.
     */
    public static final int GRID_SIZE = 9;

    /** The output slot. */
    public static final int RESULT_SLOT = 0;
    /** First slot of the 3x3 input grid. Range ends below are exclusive. */
    public static final int GRID_FIRST = 1;
    /**
     * Menu slot order is 0 result, 1-9 grid, 10-45 player inventory, then the panel from 46;
     * quickMoveStack picks its move targets from these bounds.
     */
    public static final int GRID_LAST = GRID_FIRST + GRID_SIZE;           // 10
    public static final int INVENTORY_FIRST = GRID_LAST;                  // 10
    public static final int INVENTORY_LAST = INVENTORY_FIRST + 9 * 4;     // 46

    /**
     * The recipe-information panel's menu slots. In the panel's own container,
     * index 0 is the output, 1-9 the grid, 10-21 the paged results.
     */
    public static final int PANEL_FIRST = INVENTORY_LAST;                 // 46
    /**
     * The constructor adds 1 + 9 + RESULTS_PER_PAGE (12) panel slots, so this bound is right only
     * while ATHANOR_DISPLAY_SLOTS equals that total.
     */
    public static final int PANEL_LAST = PANEL_FIRST + RecipePanel.ATHANOR_DISPLAY_SLOTS; // 68

    /**
     * Panel layout, taken from {@link PanelLayout} and offset by the panel's x
     * where the slot sits inside the panel.
     */
    public static final int PANEL_X = PanelLayout.PANEL_X;
    public static final int PANEL_W = PanelLayout.PANEL_W;
    /** Output slot position. */
    public static final int PANEL_OUTPUT_X = PanelLayout.PANEL_X + PanelLayout.OUTPUT_X;
    /**
     * Only x gets the panel offset: PanelLayout.PANEL_Y is 0, so y values are used as they stand,
     * e.g. the output sits at x 178 + 34 = 212, y 80.
     */
    public static final int PANEL_OUTPUT_Y = PanelLayout.OUTPUT_Y;
    public static final int PANEL_GRID_X = PanelLayout.PANEL_X + PanelLayout.GRID_X;
    public static final int PANEL_GRID_Y = PanelLayout.GRID_Y;
    public static final int PANEL_PITCH = PanelLayout.SLOT;
    public static final int PANEL_PREV_Y = PanelLayout.PAGE_PREV.y();

    /**
     * What the panel is showing: slot 0 is the displayed recipe's output, 1-9
     * the 3x3 ring, and slots 10+{@code i} the paged result {@code i}. A
     * {@link SimpleContainer} behind menu slots, so the client receives it
     * through the normal slot sync.
     */
    private final SimpleContainer panelDisplay = new SimpleContainer(RecipePanel.ATHANOR_DISPLAY_SLOTS);

    /**
     * Standalone DataSlots hold plain ints; addDataSlot in the constructor has the server send
     * them to the client, where the getters below read the synced copies.
     */
    private final DataSlot panelIndex = DataSlot.standalone();   // index of the selected entry
    private final DataSlot panelPage = DataSlot.standalone();
    private final DataSlot panelCount = DataSlot.standalone();
    private final DataSlot panelCanMake = DataSlot.standalone();

    /**
     * The wrapped view that every grid slot and every recipe lookup uses.
     */
    private final Container inputs;
    /** The unwrapped input container, used for the validity check. */
    private final Container backing;
    /**
     * Holds only the computed output; removed clears it rather than handing it back, since it is
     * rebuilt from the grid.
     */
    private final ResultContainer result = new ResultContainer();
    private final ContainerLevelAccess access;
    private final Player player;

    /** Client-side constructor. */
    public AthanorMenu(int containerId, Inventory playerInventory) {
        // The client gets a blank 9-slot container and NULL access; refreshResult and refreshPanel
        // return early there, so output and panel arrive only by sync.
        this(containerId, playerInventory, new SimpleContainer(GRID_SIZE), ContainerLevelAccess.NULL);
    }

    public AthanorMenu(int containerId, Inventory playerInventory, Container inputs, ContainerLevelAccess access) {
        super(ModMenus.ATHANOR, containerId);
        // Rejects a container with fewer than 9 slots before any grid slot indexes into it.
        checkContainerSize(inputs, GRID_SIZE);
        this.backing = inputs;
        this.inputs = new NotifyingContainer(inputs, this);
        this.access = access;
        this.player = playerInventory.player;

        // The output accepts no placed items; its only way out is taking, which pays the cost.
        addSlot(new Slot(result, 0, 124, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player taker, ItemStack stack) {
                // Called once the stack has left the result slot, so the grid still holds the
                // inputs the plan is computed from.
                AthanorMenu.this.consumeGrid();
            }
        });

        for (int row = 0; row < GRID_HEIGHT; row++) {
            for (int col = 0; col < GRID_WIDTH; col++) {
                // Grid index is col + row * 3; row 1, col 2 is index 5, drawn at (30 + 36, 17 +
                // 18) = (66, 35).
                addSlot(new Slot(this.inputs, col + row * GRID_WIDTH, 30 + col * 18, 17 + row * 18));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The +9 skips the hotbar, so these 27 slots are inventory indices 9-35 (menu
                // 10-36); the hotbar follows as menu slots 37-45 at y 142.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }

        addSlot(panelSlot(0, PANEL_OUTPUT_X, PANEL_OUTPUT_Y));
        for (int i = 0; i < GRID_SIZE; i++) {
            // Cell i goes to column i % 3 and row i / 3; i = 4 lands at (210 + 18, 113 + 18) =
            // (228, 131).
            addSlot(panelSlot(1 + i, PANEL_GRID_X + (i % GRID_WIDTH) * PANEL_PITCH, PANEL_GRID_Y + (i / GRID_WIDTH) * PANEL_PITCH));
        }
        for (int i = 0; i < PanelLayout.RESULTS_PER_PAGE; i++) {
            // Result r is drawn row-major, 6 across; r = 7 is column 1, row 1, at (178 + 5 + 18,
            // 17 + 18) = (201, 35).
            addSlot(panelSlot(RecipePanel.ATHANOR_DETAIL_SLOTS + i, PANEL_X + PanelLayout.resultX(i), PanelLayout.resultY(i)));
        }
        // The order of these calls fixes each value's sync index; both sides run this constructor,
        // so the order matches on each.
        addDataSlot(panelIndex);
        addDataSlot(panelCount);
        addDataSlot(panelCanMake);
        addDataSlot(panelPage);
        refreshPanel();

        refreshResult();
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        // Only changes to the wrapped grid trigger a new match; other containers reaching this
        // method leave the output alone.
        if (container == inputs) {
            refreshResult();
        }
    }

    private CraftingInput gridInput() {
        List<ItemStack> stacks = new ArrayList<>(GRID_SIZE);
        for (int i = 0; i < GRID_SIZE; i++) {
            stacks.add(inputs.getItem(i));
        }
        // Row-major over the nine grid stacks, three wide and three high.
        return CraftingInput.of(GRID_WIDTH, GRID_HEIGHT, stacks);
    }

    private void refreshResult() {
        Level level = player.level();
        // Matching needs the server's recipe manager, so on the client or with no server the
        // result slot is left as it is.
        if (level == null || level.isClientSide()) {
            return;
        }
        MinecraftServer server = level.getServer();
        if (server == null) {
            return;
        }

        Optional<RecipeHolder<AthanorRecipe>> match = server.getRecipeManager()
                .getRecipeFor(ModRecipes.ATHANOR_TYPE, gridInput(), level);
        // A failed match writes an empty stack, which clears an output left from the previous
        // grid.
        ItemStack out = match
                .map(holder -> holder.value().assemble(gridInput()))
                .orElse(ItemStack.EMPTY);
        result.setItem(0, out);
    }

    /**
     * Consumes the grid according to {@link AthanorRecipe#plan}: each slot loses
     * the count the plan assigns to it.
     */
    private void consumeGrid() {
        int[] taken = currentPlan();
        for (int i = 0; i < GRID_SIZE; i++) {
            // A null plan, from no match or no server, removes nothing from any slot.
            int n = taken == null ? 0 : taken[i];
            if (n > 0) {
                inputs.removeItem(i, n);
            }
        }
        // Marks the grid changed and matches again, so if enough inputs remain for another craft a
        // new output appears right after the take.
        inputs.setChanged();
        refreshResult();
    }

    /**
     * The plan for the current grid, or null when no recipe matches or this is
     * not the server.
     */
    private int[] currentPlan() {
        Level level = player.level();
        if (level == null || level.isClientSide() || level.getServer() == null) {
            return null;
        }
        // The plan is worked out from this list, and consumeGrid reads entries 0-8 of the returned
        // array as counts for the matching grid slots.
        List<ItemStack> nine = new ArrayList<>(GRID_SIZE);
        for (int i = 0; i < GRID_SIZE; i++) {
            nine.add(inputs.getItem(i));
        }
        return level.getServer().getRecipeManager()
                .getRecipeFor(ModRecipes.ATHANOR_TYPE, gridInput(), level)
                .map(holder -> holder.value().plan(nine))
                .orElse(null);
    }

    /**
     * Refusing both placing and pickup locks these slots against clicks and drags; quickMoveStack
     * refuses shift-clicks on them separately.
     */
    private Slot panelSlot(int index, int x, int y) {
        return new Slot(panelDisplay, index, x, y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player taker) {
                return false;
            }
        };
    }

    private List<RecipePanel.Entry> panelEntries() {
        Level level = player.level();
        if (level == null || level.isClientSide() || level.getServer() == null) {
            return List.of();
        }
        // The client always gets an empty list here, so shownRecipe returns null there.
        return RecipePanel.cachedAthanor(level.getServer().getRecipeManager());
    }

    /** The recipe currently selected, or null when there are no recipes. For the screen. */
    public RecipePanel.Entry shownRecipe() {
        List<RecipePanel.Entry> entries = panelEntries();
        if (entries.isEmpty()) return null;
        // floorMod keeps a synced index in range: with 5 entries, -1 picks entry 4 and 7 picks
        // entry 2.
        return entries.get(Math.floorMod(panelIndex.get(), entries.size()));
    }

    /** Rebuilds what the panel shows. Server-only; vanilla syncs the slots after. */
    public void refreshPanel() {
        Level level = player.level();
        if (level == null || level.isClientSide()) {
            return;
        }
        List<RecipePanel.Entry> entries = panelEntries();
        panelCount.set(entries.size());
        // Every display cell is emptied first, so nothing from an earlier page or recipe lingers.
        for (int i = 0; i < RecipePanel.ATHANOR_DISPLAY_SLOTS; i++) {
            panelDisplay.setItem(i, ItemStack.EMPTY);
        }
        if (entries.isEmpty()) {
            panelIndex.set(0);
            panelCanMake.set(0);
            return;
        }

        // The value from wrapPage is written back, so the stored page and the one drawn agree,
        // even after the buttons step it past either end.
        int page = RecipePanel.wrapPage(panelPage.get(), entries.size());
        panelPage.set(page);
        for (int r = 0; r < PanelLayout.RESULTS_PER_PAGE; r++) {
            // Cells where indexOnPage gives a negative value stay empty from the clear above.
            int at = RecipePanel.indexOnPage(page, r, entries.size());
            if (at >= 0) {
                panelDisplay.setItem(RecipePanel.ATHANOR_DETAIL_SLOTS + r, entries.get(at).output().copy());
            }
        }

        // The index is wrapped the same way as in shownRecipe and stored back, so client reads see
        // an in-range value.
        int i = Math.floorMod(panelIndex.get(), entries.size());
        panelIndex.set(i);
        RecipePanel.Entry entry = entries.get(i);
        panelDisplay.setItem(0, entry.output().copy());
        // At most nine ring stacks are shown; a shorter ring leaves the rest of the grid empty.
        for (int g = 0; g < entry.ring().size() && g < GRID_SIZE; g++) {
            panelDisplay.setItem(1 + g, entry.ring().get(g).copy());
        }
        // Stored as 1 or 0 because a DataSlot carries only an int; panelCanMake reads it back as a
        // boolean.
        panelCanMake.set(RecipePanel.canMake(player.getInventory(), entry) ? 1 : 0);
    }

    @Override
    public void broadcastChanges() {
        // Rebuilding before the vanilla broadcast means each sync carries a can-make flag checked
        // against the player's inventory as it stands.
        refreshPanel();
        super.broadcastChanges();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Uses the synced count; with no entries every button is refused.
        int count = panelCount.get();
        if (count <= 0) {
            return false;
        }
        if (id >= RecipePanel.BUTTON_SELECT_BASE) {
            // Select ids are BUTTON_SELECT_BASE plus a cell number; a negative index from
            // indexOnPage refuses the click.
            int at = RecipePanel.indexOnPage(panelPage.get(), id - RecipePanel.BUTTON_SELECT_BASE, count);
            if (at < 0) {
                return false;
            }
            panelIndex.set(at);
            refreshPanel();
            return true;
        }
        if (id != RecipePanel.BUTTON_PREVIOUS && id != RecipePanel.BUTTON_NEXT) {
            return false;
        }
        // The page moves one step without bounds; refreshPanel then brings it back through
        // wrapPage.
        int step = id == RecipePanel.BUTTON_NEXT ? 1 : -1;
        panelPage.set(panelPage.get() + step);
        refreshPanel();
        return true;
    }

    public int panelIndex() {
        return panelIndex.get();
    }

    public int panelPage() {
        return panelPage.get();
    }

    public int panelPages() {
        return RecipePanel.pageCount(panelCount.get());
    }

    public int panelCount() {
        return panelCount.get();
    }

    public boolean panelCanMake() {
        return panelCanMake.get() == 1;
    }

    /** The selected recipe's title, read off its output cell, which the client receives too. */
    public String panelTitle() {
        return RecipePanel.shownTitle(panelDisplay);
    }

    /** The panel's own slots, for the screen to anchor custom drawing to. */
    public Container panelDisplay() {
        return panelDisplay;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Every index from 46 up is a panel slot.
        if (index >= INVENTORY_LAST) {
            // Panel slots display only; shift-clicking them must never move items.
            return ItemStack.EMPTY;
        }
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        if (index == RESULT_SLOT) {
            // Passing true fills the player slots starting from the hotbar end.
            if (!this.moveItemStackTo(stack, INVENTORY_FIRST, INVENTORY_LAST, true)) {
                return ItemStack.EMPTY;
            }
            // Lets the result slot account for how many items the shift-click moved.
            slot.onQuickCraft(stack, original);
        } else if (index < INVENTORY_FIRST) {
            if (!this.moveItemStackTo(stack, INVENTORY_FIRST, INVENTORY_LAST, true)) {
                return ItemStack.EMPTY;
            }
        } else if (!this.moveItemStackTo(stack, GRID_FIRST, GRID_LAST, false)) {
            // Indices 10-36 are the main rows; 37-45 are the hotbar.
            if (index < INVENTORY_LAST - 9) {
                if (!this.moveItemStackTo(stack, INVENTORY_LAST - 9, INVENTORY_LAST, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (!this.moveItemStackTo(stack, INVENTORY_FIRST, INVENTORY_LAST - 9, false)) {
                return ItemStack.EMPTY;
            }
        }

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // An unchanged count means nothing moved, and returning EMPTY tells the caller so.
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        // For the result slot this runs consumeGrid, so a shift-click craft pays the same cost as
        // a click.
        slot.onTake(player, stack);
        if (index == RESULT_SLOT) {
            player.drop(stack, false);
        }
        return original;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        result.clearContent();
    }

    @Override
    public boolean stillValid(Player player) {
        // A block-entity grid is checked through the level access against the Athanor block; any
        // other container answers for itself.
        return backing instanceof AthanorBlockEntity
                ? stillValid(access, player, ModBlocks.ATHANOR)
                : backing.stillValid(player);
    }
}

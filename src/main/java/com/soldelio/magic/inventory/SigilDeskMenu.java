package com.soldelio.magic.inventory;

import com.soldelio.magic.block.SigilDeskBlockEntity;
import com.soldelio.magic.item.BookMark;
import com.soldelio.magic.recipe.InscriptionCatalysts;
import com.soldelio.magic.recipe.InscriptionCentres;
import com.soldelio.magic.recipe.InscriptionInput;
import com.soldelio.magic.recipe.InscriptionReagents;
import com.soldelio.magic.recipe.InscriptionRecipe;
import com.soldelio.magic.registry.ModBlocks;
import com.soldelio.magic.registry.ModComponents;
import com.soldelio.magic.registry.ModMenus;
import com.soldelio.magic.registry.ModRecipes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

/**
 * The inscription workbench.
 *
 * Indices:
 *   0             centre
 *   1-8           eight ring slots
 *   9-12          four catalyst slots
 *   13            the result (take-only)
 *   14-49         player inventory (3 rows of 9, then hotbar)
 *   50-75         RECIPE PANEL display cells (view-only)
 */
public class SigilDeskMenu extends AbstractContainerMenu {

    /**
     * RING_LAST and CATALYST_LAST are exclusive ends. CATALYST_LAST also gives the input container
     * size (13: centre 1, ring 8, catalysts 4), and it equals OUTPUT_SLOT.
     */
    public static final int CENTRE_SLOT = 0, RING_FIRST = 1, RING_LAST = 9;
    public static final int CATALYST_FIRST = 9, CATALYST_LAST = 13, OUTPUT_SLOT = 13;
    public static final int INVENTORY_FIRST = 14, INVENTORY_LAST = 50; // exclusive end
    /** RECIPE PANEL display cells (view-only), after the inventory. */
    public static final int PANEL_FIRST = 50, PANEL_LAST = 76; // exclusive end
    /** Desk-pixel layout of the panel, which sits to the right of the desk. Cells are spaced
     *  {@link #PANEL_PITCH} apart. */
    public static final int PANEL_X = PanelLayout.PANEL_X, PANEL_W = PanelLayout.PANEL_W; // desk px
    public static final int PANEL_OUTPUT_X = PanelLayout.PANEL_X + PanelLayout.OUTPUT_X, PANEL_OUTPUT_Y = PanelLayout.OUTPUT_Y; // the result
    public static final int PANEL_CENTRE_X = PanelLayout.PANEL_X + PanelLayout.CENTRE_X, PANEL_CENTRE_Y = PanelLayout.CENTRE_Y; // left of the ring
    public static final int PANEL_RING_X = PanelLayout.PANEL_X + PanelLayout.RING_X, PANEL_RING_Y = PanelLayout.RING_Y; // 4x2 ring grid
    public static final int PANEL_CATALYST_Y = PanelLayout.CATALYST_Y; // the below row
    public static final int PANEL_PITCH = PanelLayout.SLOT;
    public static final int PANEL_PREV_Y = PanelLayout.PAGE_PREV.y();
    /** Desk centre of the ring: the eight slots ring the centre at {@link #RING_RADIUS}. */
    public static final int RING_CENTRE_X = 80, RING_CENTRE_Y = 44;
    public static final int RING_RADIUS = 28;
    public static final int OUTPUT_X = 140, OUTPUT_Y = 44;
    /** Catalyst row position: four slots below the centre. */
    public static final int CATALYST_ROW_Y = 92;
    /**
     * With a pitch of 18, catalyst columns sit at x 44, 62, 80 and 98.
     */
    public static final int CATALYST_PITCH = 18;
    /** X of the first catalyst column. */
    public static final int CATALYST_FIRST_X = 44;
    /**
     * The three main inventory rows sit at y 122, 140 and 158, with the hotbar below at 180.
     */
    public static final int INVENTORY_Y = 122, HOTBAR_Y = 180;

    /** x of catalyst column {@code index} (0-3, leftmost first). */
    public static int catalystX(int index) { return CATALYST_FIRST_X + index * CATALYST_PITCH; }

    // ---- RECIPE PANEL: a cyclable display of the desk's recipes. --------------------
    /** The panel's 26 look cells, mirrored to the client (display only). */
    private final SimpleContainer panelDisplay = new SimpleContainer(RecipePanel.DESK_DISPLAY_SLOTS);
    /**
     * This can hold an out-of-range value until refreshPanel floor-mods it and writes it back.
     */
    private final DataSlot panelIndex = DataSlot.standalone();
    /** List length, mirrored so the client can work out the page count. */
    private final DataSlot panelCount = DataSlot.standalone();
    /**
     * PREV and NEXT may push this below zero or past the last page; refreshPanel wraps it.
     */
    private final DataSlot panelPage = DataSlot.standalone();
    private final DataSlot panelRequirement = DataSlot.standalone();
    private final DataSlot panelCost = DataSlot.standalone();
    private final DataSlot panelCanMake = DataSlot.standalone();

    /** xpRequirement data slot sentinel: no recipe matches the current inputs. */
    public static final int NO_RECIPE = -1;

    private final Container inputs;   // centre + ring + catalysts
    private final Container backing;  // the real container, for stillValid
    private final ResultContainer result = new ResultContainer();
    private final ContainerLevelAccess access;
    private final Player player;      // the viewing player

    /** Data slots mirror the matched recipe so the screen can show the gate without touching
     *  server-only data: the requirement, the full cost, and whether this player clears it. */
    private final DataSlot xpRequirement = DataSlot.standalone();
    private final DataSlot xpCost = DataSlot.standalone();
    /**
     * This holds 1 or 0, since a DataSlot carries only ints.
     */
    private final DataSlot requirementMet = DataSlot.standalone();

    /** Client side. */
    public SigilDeskMenu(int containerId, Inventory playerInventory) {
        // The size must satisfy checkContainerSize in the server constructor, which the client
        // runs too.
        this(containerId, playerInventory, new SimpleContainer(CATALYST_LAST), ContainerLevelAccess.NULL);
    }

    /** Server side. */
    public SigilDeskMenu(int containerId, Inventory playerInventory, Container inputs,
                         ContainerLevelAccess access) {
        super(ModMenus.SIGIL_DESK, containerId);
        // This throws if the container has fewer than 13 slots, so every index used below exists.
        checkContainerSize(inputs, CATALYST_LAST); // centre 1 + ring 8 + catalysts 4
        this.backing = inputs;
        // Wrapped so that slot edits notify this menu.
        this.inputs = new NotifyingContainer(inputs, this);
        this.access = access;
        this.player = playerInventory.player;

        // 0: centre.
        addSlot(new Slot(this.inputs, CENTRE_SLOT, RING_CENTRE_X, RING_CENTRE_Y) {
            @Override public boolean mayPlace(ItemStack stack) {
                return InscriptionCentres.isValidCentre(player.level(), stack);
            }
        });

        // 1-8: the ring.
        for (int i = 0; i < InscriptionInput.RING_SLOTS; i++) {
            addSlot(new Slot(this.inputs, RING_FIRST + i, ringX(i), ringY(i)) {
                @Override public boolean mayPlace(ItemStack stack) {
                    return InscriptionReagents.isValidRingItem(player.level(), stack);
                }
            });
        }

        // 9-12: catalysts (below the centre).
        for (int i = 0; i < InscriptionInput.CATALYST_SLOTS; i++) {
            addSlot(new Slot(this.inputs, CATALYST_FIRST + i, catalystX(i), CATALYST_ROW_Y) {
                @Override public boolean mayPlace(ItemStack stack) {
                    return InscriptionCatalysts.isValidCatalyst(player.level(), stack);
                }
            });
        }

        // 13: the output. Take-only, and only once this player meets the requirement.
        addSlot(new Slot(result, 0, OUTPUT_X, OUTPUT_Y) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public boolean mayPickup(Player taker) {
                // Read live: levels lost since the last match must not leave a stale "met".
                return InscriptionGate.meetsRequirement(XpHolder.of(taker), xpRequirement.get());
            }
            @Override public void onTake(Player taker, ItemStack taken) {
                // bind is computed up front so that onInscribed always runs. With isBook first in
                // the &&, a non-book take would skip the charge and consumption.
                boolean isBook = bind(taken, taker);
                // The ceremony only runs for a book whose inscription was actually charged.
                if (onInscribed(taker) && isBook) {
                    // With ContainerLevelAccess.NULL, as on the client, nothing runs here.
                    access.execute((level, pos) -> {
                        if (level instanceof ServerLevel serverLevel) {
                            BookCeremony.celebrate(serverLevel, pos, taker);
                        }
                    });
                }
            }
        });

        // 14-49: player inventory + hotbar.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, INVENTORY_Y + row * 18));
        // Menu slots 41-49 are the hotbar, player inventory 0-8.
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(playerInventory, col, 8 + col * 18, HOTBAR_Y));
        // 50-75: the RECIPE PANEL. Output on top, centre left of the 4x2 ring, catalysts
        // below, then the twelve result cells.
        addSlot(panelSlot(0, PANEL_OUTPUT_X, PANEL_OUTPUT_Y));
        addSlot(panelSlot(1, PANEL_CENTRE_X, PANEL_CENTRE_Y));
        for (int i = 0; i < RecipePanel.RING_SLOTS; i++)
            addSlot(panelSlot(2 + i, PANEL_RING_X + (i % PanelLayout.RING_COLS) * PANEL_PITCH,
                    PANEL_RING_Y + (i / PanelLayout.RING_COLS) * PANEL_PITCH));
        for (int i = 0; i < RecipePanel.CATALYST_SLOTS; i++)
            addSlot(panelSlot(10 + i, PANEL_RING_X + i * PANEL_PITCH, PANEL_CATALYST_Y));
        // Cells 14-25: the twelve result cells of the current page.
        for (int i = 0; i < PanelLayout.RESULTS_PER_PAGE; i++)
            addSlot(panelSlot(RecipePanel.DESK_DETAIL_SLOTS + i, PANEL_X + PanelLayout.resultX(i), PanelLayout.resultY(i)));

        // Both sides register data slots in this exact order, and they are matched by position.
        // Reordering them on one side only would mismatch the values.
        addDataSlot(xpRequirement);
        addDataSlot(xpCost);
        addDataSlot(requirementMet);
        addDataSlot(panelIndex);
        addDataSlot(panelCount);
        addDataSlot(panelRequirement);
        addDataSlot(panelCost);
        addDataSlot(panelCanMake);
        addDataSlot(panelPage);

        // On the client both refreshes return at once. The server fills in the result and the
        // panel.
        this.refreshResult();
        this.refreshPanel();
    }

    /** Binds an unbound book to who inscribed it; returns whether the stack is a book. */
    private static boolean bind(ItemStack taken, Player taker) {
        BookMark mark = taken.get(ModComponents.BOOK);
        // Only an unbound book is stamped; tier, charges and payload carry over unchanged. The
        // method returns true for any book, bound or not.
        if (mark != null && mark.inscriber().isEmpty()) {
            // Bind the book to who inscribed it.
            taken.set(ModComponents.BOOK, new BookMark(
                    mark.tier(), taker.getGameProfile().name(), mark.charges(), mark.payload()));
        }
        return mark != null;
    }

    /** A view-only display cell. */
    private Slot panelSlot(int index, int x, int y) {
        return new Slot(panelDisplay, index, x, y) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public boolean mayPickup(Player taker) { return false; }
        };
    }

    /** The recipes to cycle, read off the {@link RecipePanel#cachedDesk server-side desk cache}.
     *  Empty on the client. */
    private List<RecipePanel.Entry> panelEntries() {
        Level level = player.level();
        // On the client this is always empty, so shownRecipe returns null there.
        if (level == null || level.isClientSide() || level.getServer() == null) return List.of();
        return RecipePanel.cachedDesk(level.getServer().getRecipeManager());
    }

    /** The selected recipe (wrapped), or null when there are no recipes. */
    public RecipePanel.Entry shownRecipe() {
        List<RecipePanel.Entry> entries = panelEntries();
        if (entries.isEmpty()) return null;
        // Floor-modded read: a wrapped index shows the selected entry, never "no recipe".
        return entries.get(Math.floorMod(panelIndex.get(), entries.size()));
    }

    /** Seat the shown recipe into the display cells. Server-side only; the client keeps what it
     *  was sent. The requirement and cost travel as data slots. */
    public void refreshPanel() {
        Level level = player.level();
        if (level == null || level.isClientSide()) return;
        var entries = panelEntries();
        // The count is set before the empty check, so the client sees 0 and disables paging.
        panelCount.set(entries.size());
        // Start every cell empty.
        ItemStack[] want = new ItemStack[RecipePanel.DESK_DISPLAY_SLOTS];
        Arrays.fill(want, ItemStack.EMPTY);
        if (entries.isEmpty()) {
            writePanelCells(want);
            panelIndex.set(0);
            panelRequirement.set(0);
            panelCost.set(0);
            panelCanMake.set(0);
            return;
        }
        // The wrapped page is written back, so the next PREV or NEXT steps from an in-range value.
        int page = RecipePanel.wrapPage(panelPage.get(), entries.size());
        panelPage.set(page);
        // The twelve result cells: this page's outputs, empty where the page runs short.
        for (int cell = 0; cell < PanelLayout.RESULTS_PER_PAGE; cell++) {
            // A negative index means this cell is past the end of the list; the cell stays empty.
            int at = RecipePanel.indexOnPage(page, cell, entries.size());
            if (at >= 0)
                want[RecipePanel.DESK_DETAIL_SLOTS + cell] = entries.get(at).output().copy();
        }
        // Floor-modded read: a wrapped index shows the selected entry, never "no recipe".
        int i = Math.floorMod(panelIndex.get(), entries.size());
        // The wrapped index is written back so the client never holds an out-of-range selection.
        panelIndex.set(i);
        var entry = entries.get(i);
        // Spatial panel cells, copied so a later mutation can't reach them.
        want[0] = entry.output().copy();
        want[1] = entry.centre().copy();
        // Ring items beyond the eight cells are not shown. A shorter ring leaves the remaining
        // cells empty.
        for (int r = 0; r < entry.ring().size() && r < RecipePanel.RING_SLOTS; r++)
            want[2 + r] = entry.ring().get(r).copy();
        for (int c = 0; c < entry.catalysts().size() && c < RecipePanel.CATALYST_SLOTS; c++)
            want[10 + c] = entry.catalysts().get(c).copy();
        writePanelCells(want);
        panelRequirement.set(entry.requirement());
        panelCost.set(entry.cost());
        // This depends on the player's whole inventory, which is why the panel refreshes on every
        // broadcast and not only on input changes.
        panelCanMake.set(RecipePanel.canMake(player.getInventory(), entry) ? 1 : 0);
    }

    /** Seat only the cells that CHANGED, so unchanged cells don't notify the container's
     *  listeners. Returns how many cells were written. */
    private int writePanelCells(ItemStack[] want) {
        int changed = 0;
        for (int i = 0; i < want.length; i++)
            if (!ItemStack.matches(panelDisplay.getItem(i), want[i])) {
                panelDisplay.setItem(i, want[i]);
                changed++;
            }
        // This counter accumulates over the menu's whole life and is never reset.
        panelCellWrites += changed;
        return changed;
    }

    // Cell writes made by this menu so far.
    private int panelCellWrites;
    public int panelCellWrites() { return panelCellWrites; }

    // Refresh the panel on every broadcast, before the changes are sent.
    @Override
    public void broadcastChanges() {
        // The refresh runs before super so its cell and data-slot changes go out in the same sync.
        // It runs on every broadcast while the menu is open.
        refreshPanel();
        super.broadcastChanges();
    }

    /** The panel buttons. {@code id} 0 = PREV, 1 = NEXT, and 2+ = select entry {@code id}-2
     *  of the current page. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        int count = panelCount.get();
        // With no recipes, every button is refused, including PREV and NEXT.
        if (count <= 0) return false;
        if (id >= RecipePanel.BUTTON_SELECT_BASE) {
            // Select an entry on the current page; cells past the end of the list are refused.
            int idx = RecipePanel.indexOnPage(panelPage.get(), id - RecipePanel.BUTTON_SELECT_BASE, count);
            if (idx < 0) return false;
            panelIndex.set(idx);
            refreshPanel();
            return true;
        }
        // Any other id below BUTTON_SELECT_BASE is refused.
        if (id != RecipePanel.BUTTON_PREVIOUS && id != RecipePanel.BUTTON_NEXT) return false;
        // PREV steps back a page; NEXT steps forward. Pages wrap in {@link #refreshPanel}.
        panelPage.set(panelPage.get() + (id == RecipePanel.BUTTON_NEXT ? 1 : -1));
        refreshPanel();
        return true;
    }

    /** The selected recipe's index in the list. */
    public int panelIndex() { return panelIndex.get(); }
    public int panelCount() { return panelCount.get(); }
    public int panelPage() { return panelPage.get(); }
    /** Number of pages to button through. */
    public int panelPages() { return RecipePanel.pageCount(panelCount.get()); }
    public int panelRequirement() { return panelRequirement.get(); }
    public int panelCost() { return panelCost.get(); }
    public boolean panelCanMake() { return panelCanMake.get() == 1; }
    /** The selected recipe's title, read off its output cell: a string won't fit a DataSlot, but
     *  the cell reaches the client. */
    public String panelTitle() {
        return RecipePanel.shownTitle(panelDisplay);
    }
    /** The look cells, for the screen to draw; read-only. */
    public Container panelDisplay() { return panelDisplay; }

    /** The desk-local x of ring slot {@code index} (0-7, clockwise from North, 45 apart): the
     *  centre plus {@link #RING_RADIUS}. */
    public static int ringX(int index) {
        // Index 0 is at -90 degrees, the top, because screen y grows downward. Index 1 gives x 80
        // + round(0.707 * 28) = 100 and y 44 - 20 = 24.
        double angle = Math.toRadians(-90 + index * 45);
        // For example, index 2 is at angle 0, giving x 108 and y 44.
        return RING_CENTRE_X + (int) Math.round(Math.cos(angle) * RING_RADIUS);
    }

    /** The desk-local y of ring slot {@code index}; see {@link #ringX}. */
    public static int ringY(int index) {
        double angle = Math.toRadians(-90 + index * 45);
        return RING_CENTRE_Y + (int) Math.round(Math.sin(angle) * RING_RADIUS);
    }

    /** -1 when no recipe matches. */
    public int xpRequirement() { return xpRequirement.get(); }
    public int xpCost() { return xpCost.get(); }
    public boolean requirementMet() { return requirementMet.get() == 1; }
    public boolean hasRecipe() { return xpRequirement.get() != NO_RECIPE; }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        // This compares against the notifying wrapper, which is what reports input edits to this
        // menu.
        if (container == inputs) {
            // The inputs changed - match against them again.
            refreshResult();
        }
        // Always refresh the panel: whether its recipe can be made depends on the inventory too.
        refreshPanel();
    }

    /** The live input snapshot. */
    private InscriptionInput inscriptionInput() {
        List<ItemStack> ring = new ArrayList<>(InscriptionInput.RING_SLOTS);
        for (int i = 0; i < InscriptionInput.RING_SLOTS; i++) ring.add(inputs.getItem(RING_FIRST + i));
        List<ItemStack> catalysts = new ArrayList<>(InscriptionInput.CATALYST_SLOTS);
        for (int i = 0; i < InscriptionInput.CATALYST_SLOTS; i++) catalysts.add(inputs.getItem(CATALYST_FIRST + i));
        return new InscriptionInput(inputs.getItem(CENTRE_SLOT), ring, catalysts);
    }

    private Optional<RecipeHolder<InscriptionRecipe>> currentRecipe() {
        Level level = player.level();
        if (level == null || level.isClientSide()) return Optional.empty();
        var server = level.getServer();
        if (server == null) return Optional.empty();
        // The lookup runs on the server only; the client learns the result through the result slot
        // and the data slots.
        return server.getRecipeManager().getRecipeFor(
                ModRecipes.INSCRIPTION_TYPE, inscriptionInput(), level);
    }

    private void refreshResult() {
        Level level = player.level();
        if (level == null || level.isClientSide()) return;

        var match = currentRecipe();
        if (match.isEmpty()) {
            result.setItem(0, ItemStack.EMPTY);
            // The NO_RECIPE sentinel is what hasRecipe and the screen test for.
            xpRequirement.set(NO_RECIPE);
            xpCost.set(0);
            requirementMet.set(0);
            return;
        }
        InscriptionRecipe recipe = match.get().value();
        // Assemble against the live snapshot of the inputs.
        result.setItem(0, recipe.assemble(inscriptionInput()));
        xpRequirement.set(recipe.xpRequirement());
        xpCost.set(recipe.xpCost());
        // This is evaluated for the menu's own player at match time. mayPickup re-checks it live
        // against the taker.
        requirementMet.set(InscriptionGate
                .meetsRequirement(XpHolder.of(player), recipe.xpRequirement()) ? 1 : 0);
    }

    /** The take: charge, consume the inputs the recipe's plan names, re-evaluate.
     *  Returns whether the craft actually inscribed (charged and consumed). */
    private boolean onInscribed(Player taker) {
        // The recipe is matched again at take time rather than trusting the shown result, because
        // the inputs may have changed since.
        var match = currentRecipe();
        if (match.isEmpty()) {
            refreshResult();
            return false;
        }
        InscriptionRecipe recipe = match.get().value();
        InscriptionRecipe.Plan plan = recipe.plan(inscriptionInput());
        // With no plan, nothing is charged or consumed.
        if (plan == null) {
            refreshResult();
            return false;
        }

        // Charge first; a refused charge consumes nothing.
        InscriptionGate.Outcome outcome = InscriptionGate.charge(
                XpHolder.of(taker), recipe.xpRequirement(), recipe.xpCost());
        if (!outcome.allowed()) {
            refreshResult();
            return false;
        }

        // Consume exactly what the plan names: one centre, then the planned ring and
        // catalyst quantities.
        inputs.removeItem(CENTRE_SLOT, 1);
        for (int i = 0; i < plan.ring().length; i++)
            if (plan.ring()[i] > 0) inputs.removeItem(RING_FIRST + i, plan.ring()[i]);
        for (int i = 0; i < plan.catalysts().length; i++)
            if (plan.catalysts()[i] > 0) inputs.removeItem(CATALYST_FIRST + i, plan.catalysts()[i]);
        inputs.setChanged();
        // The recipe is re-matched against what remains, so a stack of inputs can yield the next
        // result.
        refreshResult();
        refreshPanel();
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        // The copy records the pre-move count, both to detect whether anything moved and to report
        // what was taken.
        ItemStack original = stack.copy();

        if (index >= PANEL_FIRST) {
            // The look panel is view-only.
            return ItemStack.EMPTY;
        } else if (index == OUTPUT_SLOT) {
            // A shift-click is refused while the level gate fails, so the result cannot be taken
            // that way either.
            if (!slot.mayPickup(player)) return ItemStack.EMPTY;
            bind(stack, player); // before the move empties it
            // Passing true fills from the end of the range, so the hotbar is tried first.
            if (!moveItemStackTo(stack, INVENTORY_FIRST, PANEL_FIRST, true)) return ItemStack.EMPTY;
            slot.onQuickCraft(stack, original);
        } else if (index < OUTPUT_SLOT) {
            // From the workbench: into the player inventory (hotbar preferred, via moveItemStackTo).
            if (!moveItemStackTo(stack, INVENTORY_FIRST, PANEL_FIRST, true)) return ItemStack.EMPTY;
        } else {
            // From the player inventory: into the matching zone - never toward the output.
            // Centres into the centre, catalysts into the four catalysts, everything else
            // into the ring.
            Level level = player.level();
            boolean moved;
            // The centre is tested before the catalysts, so an item valid as both goes to the
            // centre.
            if (InscriptionCentres.isValidCentre(level, stack)) {
                moved = moveItemStackTo(stack, CENTRE_SLOT, CENTRE_SLOT + 1, false);
            } else if (InscriptionCatalysts.isValidCatalyst(level, stack)) {
                moved = moveItemStackTo(stack, CATALYST_FIRST, CATALYST_LAST, false);
            } else {
                // moveItemStackTo places only where mayPlace allows. Items no ring slot accepts
                // fall through to the crossover below.
                moved = moveItemStackTo(stack, RING_FIRST, RING_LAST, false);
            }
            if (!moved) {
                // Full zone either way: cross between main and hotbar.
                if (index < PANEL_FIRST - 9) {
                    if (!moveItemStackTo(stack, PANEL_FIRST - 9, PANEL_FIRST, false)) return ItemStack.EMPTY;
                } else {
                    if (!moveItemStackTo(stack, INVENTORY_FIRST, PANEL_FIRST - 9, false)) return ItemStack.EMPTY;
                }
            }
        }

        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // Returning EMPTY when nothing moved ends the caller's repeated shift-click.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        // For the output slot this runs onTake, which charges, consumes the inputs and may bind
        // the book.
        slot.onTake(player, original);
        return original;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // The result is derived from the inputs, so clearing it loses nothing. The constructor
        // rebuilds it on the next open.
        result.clearContent();
        // Leave the inputs where they are.
    }

    @Override
    public boolean stillValid(Player player) {
        // A block-entity backing checks the desk block and distance through access. Any other
        // container answers for itself.
        return backing instanceof SigilDeskBlockEntity
                ? stillValid(access, player, ModBlocks.SIGIL_DESK)
                : backing.stillValid(player);
    }
}

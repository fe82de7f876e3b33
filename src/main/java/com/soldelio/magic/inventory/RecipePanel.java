package com.soldelio.magic.inventory;

import com.soldelio.magic.recipe.AthanorRecipe;
import com.soldelio.magic.recipe.InscriptionInput;
import com.soldelio.magic.recipe.InscriptionRecipe;
import com.soldelio.magic.registry.ModItems;
import com.soldelio.magic.registry.ModRecipes;
import com.soldelio.magic.spell.SpellDefinition;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

/**
 * The recipe list shared by the Sigil Desk and the Athanor: the entries each table offers,
 * paging over them twelve at a time, and whether the player's inventory can pay for one.
 */
public final class RecipePanel {

    public static final int DESK_DISPLAY_SLOTS = 26;

    public static final int RING_SLOTS = InscriptionInput.RING_SLOTS;
    public static final int CATALYST_SLOTS = InscriptionInput.CATALYST_SLOTS;

    public static final int DESK_DETAIL_SLOTS = 14;

    public static final int ATHANOR_DISPLAY_SLOTS = 22;

    public static final int ATHANOR_DETAIL_SLOTS = 10;

    public static final int BUTTON_PREVIOUS = 0;
    public static final int BUTTON_NEXT = 1;
    public static final int BUTTON_SELECT_BASE = 2;

    /** One recipe, with the slot contents the detail pane shows. */
    public record Entry(
            Identifier id,
            String title,
            ItemStack output,
            ItemStack centre,
            List<ItemStack> ring,
            List<ItemStack> catalysts,
            int requirement,
            int cost,
            /** The sigil's spell circle, or 0 when there is none (Athanor brews, spell-less inscriptions). */
            int circle) {

        /** How many of each item the recipe takes: the centre, every ring item and every catalyst. */
        public Map<Item, Integer> required() {
            Map<Item, Integer> need = new LinkedHashMap<>();
            // An empty centre is not counted. Every ring and catalyst stack adds one, so a reagent
            // listed twice needs 2.
            if (!centre.isEmpty()) need.merge(centre.getItem(), 1, Integer::sum);
            for (ItemStack s : ring) {
                need.merge(s.getItem(), 1, Integer::sum);
            }
            for (ItemStack s : catalysts) {
                need.merge(s.getItem(), 1, Integer::sum);
            }
            return need;
        }
    }

    private RecipePanel() {}

    /** Pages of twelve entries; an empty list still has one page. */
    public static int pageCount(int entryCount) {
        // Zero or negative counts still give one page, which keeps the floorMod in wrapPage from
        // dividing by zero.
        if (entryCount <= 0) return 1;
        // Ceiling division: with twelve per page, 13 entries give (13 + 11) / 12 = 2 pages.
        return (entryCount + PanelLayout.RESULTS_PER_PAGE - 1) / PanelLayout.RESULTS_PER_PAGE;
    }

    /** Maps a slot on the page to the entry index it shows, or -1. */
    public static int indexOnPage(int page, int button, int entryCount) {
        // Slots past the page width are rejected before the multiply, so they cannot reach into
        // the next page's entries.
        if (button < 0 || button >= PanelLayout.RESULTS_PER_PAGE) return -1;
        // Page 1, slot 3 gives 1 * 12 + 3 = 15.
        int index = page * PanelLayout.RESULTS_PER_PAGE + button;
        // A negative page, or a slot past the last entry on the final page, gives -1.
        return index >= 0 && index < entryCount ? index : -1;
    }

    /** Keeps Prev/Next from walking off either end. */
    public static int wrapPage(int page, int entryCount) {
        // Wraps rather than clamps: with 2 pages, -1 becomes 1 and 2 becomes 0.
        return Math.floorMod(page, pageCount(entryCount));
    }

    /**
     * The Sigil Desk's inscription recipes whose output can be assembled, each with its centre,
     * ring, catalysts and level gate.
     */
    public static List<Entry> forSigilDesk(RecipeManager recipes) {
        List<Entry> out = new ArrayList<>();
        for (RecipeHolder<?> holder : recipes.getRecipes()) {
            if (!(holder.value() instanceof InscriptionRecipe recipe)) continue;

            // Recipes whose output fails to assemble or comes out empty are left off the list.
            ItemStack result = safeOutput(recipe);
            if (result.isEmpty()) continue;

            List<ItemStack> ring = new ArrayList<>();
            List<ItemStack> catalysts = new ArrayList<>();
            SpellDefinition spell = recipe.spell();
            if (spell != null) {
                // The ring and catalysts come from the recipe's spell.
                for (Item item : spell.reagents()) ring.add(new ItemStack(item));
                for (Item item : spell.catalysts()) catalysts.add(new ItemStack(item));
            } else {
                // No spell: the recipe's own ring and catalysts, or every reagent if it names no ring.
                for (Item item : recipe.ringItems()) ring.add(new ItemStack(item));
                for (Item item : recipe.catalystItems()) catalysts.add(new ItemStack(item));
                // The fallback ring lists every reagent in ModItems.REAGENTS, in the order that
                // map yields them.
                if (ring.isEmpty()) for (Item item : ModItems.REAGENTS.values()) ring.add(new ItemStack(item));
            }
            out.add(new Entry(holder.id().identifier(), titleOf(result), result,
                    new ItemStack(recipe.centreItem()), ring, catalysts,
                    recipe.xpRequirement(), recipe.xpCost(), spell == null ? 0 : spell.circle()));
        }
        // Lowest circle first, entries without a circle last; then alphabetical, for a stable page.
        out.sort(Comparator.comparingInt((Entry e) -> e.circle() == 0 ? Integer.MAX_VALUE : e.circle())
                .thenComparing(Entry::title));
        return out;
    }

    public static List<Entry> forAthanor(RecipeManager recipes) {
        List<Entry> out = new ArrayList<>();
        for (RecipeHolder<?> holder : recipes.getRecipes()) {
            if (!(holder.value() instanceof AthanorRecipe recipe)) continue;

            ItemStack result = recipe.result().create();
            List<ItemStack> ring = new ArrayList<>();
            for (Ingredient ingredient : recipe.ingredients()) {
                // Each ingredient shows its first matching item. An ingredient with no items
                // leaves an empty stack, so positions follow the recipe's ingredient order.
                ring.add(ingredient.items().findFirst().map(ItemStack::new).orElse(ItemStack.EMPTY));
            }

            out.add(new Entry(holder.id().identifier(), titleOf(result), result,
                    ItemStack.EMPTY, ring, List.of(),
                    0, 0, 0));
        }
        // Brews have no circle, so only the title orders them. List.sort is stable, so equal
        // titles keep the recipe manager's order.
        out.sort(Comparator.comparing(Entry::title));
        return out;
    }

    private static ItemStack safeOutput(InscriptionRecipe recipe) {
        try {
            // The blank input has an empty centre and RING_SLOTS empty ring slots. Any
            // RuntimeException from assemble drops that one recipe instead of the whole list.
            return recipe.assemble(blank());
        } catch (RuntimeException ex) {
            return ItemStack.EMPTY;
        }
    }

    private static InscriptionInput blank() {
        List<ItemStack> ring = new ArrayList<>();
        while (ring.size() < RING_SLOTS) ring.add(ItemStack.EMPTY);
        return new InscriptionInput(ItemStack.EMPTY, ring);
    }

    /** The title of what a panel's output cell (cell 0) shows, or "" while it is empty. */
    static String shownTitle(Container panelDisplay) {
        ItemStack shown = panelDisplay.getItem(0);
        return shown.isEmpty() ? "" : titleOf(shown);
    }

    private static String titleOf(ItemStack stack) {
        String name = stack.getHoverName().getString();
        // Titles drop the "Scroll of " prefix, so scrolls sort and display by the name after it.
        return name.startsWith("Scroll of ") ? name.substring("Scroll of ".length()) : name;
    }

    /** Whether the player's inventory can pay for the whole recipe at once. */
    public static boolean canMake(Inventory inventory, Entry entry) {
        for (Map.Entry<Item, Integer> need : entry.required().entrySet()) {
            // Totals are checked per item across the whole inventory, so a recipe needing two of
            // one reagent fails with only one.
            if (count(inventory, need.getKey()) < need.getValue()) return false;
        }
        return true;
    }

    public static int count(Inventory inventory, Item item) {
        int n = 0;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.is(item)) n += stack.getCount();
        }
        return n;
    }

    /** A one-line summary of the entries: id path, ring and catalyst counts, level requirement. */
    public static String describe(List<Entry> entries) {
        StringBuilder sb = new StringBuilder(entries.size() + " [");
        for (int i = 0; i < entries.size(); i++) {
            if (i > 0) sb.append(", ");
            Entry e = entries.get(i);
            sb.append(e.id().getPath()).append(":r").append(e.ring().size())
                    .append("/c").append(e.catalysts().size()).append("/lv").append(e.requirement());
        }
        return sb.append(']').toString();
    }

    // One cache per table, rebuilt whenever a different RecipeManager is passed in.
    private static RecipeManager deskCachedFor;
    private static List<Entry> deskCached;
    private static RecipeManager athanorCachedFor;
    private static List<Entry> athanorCached;

    /** The entries for the Sigil Desk or the Athanor, from the cache. */
    public static List<Entry> forMenu(RecipeManager recipes, boolean sigilDesk) {
        return sigilDesk ? cachedDesk(recipes) : cachedAthanor(recipes);
    }

    public static synchronized List<Entry> cachedDesk(RecipeManager recipes) {
        // The manager is compared by identity, so any new instance rebuilds the list. A null cache
        // forces the first build.
        if (recipes != deskCachedFor || deskCached == null) {
            // List.copyOf hands every caller the same unmodifiable list.
            deskCached = List.copyOf(forSigilDesk(recipes));
            deskCachedFor = recipes;
        }
        return deskCached;
    }

    public static synchronized List<Entry> cachedAthanor(RecipeManager recipes) {
        if (recipes != athanorCachedFor || athanorCached == null) {
            athanorCached = List.copyOf(forAthanor(recipes));
            athanorCachedFor = recipes;
        }
        return athanorCached;
    }

    /** The recipe types this panel lists. */
    public static Object[] types() {
        return new Object[] { ModRecipes.INSCRIPTION_TYPE, ModRecipes.ATHANOR_TYPE };
    }
}

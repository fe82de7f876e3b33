/*
 * Builds the text of a written book from the registered spells, reagents, book tiers and, when a
 * RecipeManager is given, the loaded Athanor and inscription recipes. pagesBeforeFitting composes
 * one logical page per topic. fitToBook then word-wraps each one to TEXT_WIDTH pixels, measuring
 * glyph advances and tracking the §l/§r bold codes, and repack splits the lines into book pages of
 * at most PACK_TO lines. content turns those pages into WrittenBookContent through
 * BookInk.styledPage. No state is kept between calls, so every public method recomposes everything
 * from the current definitions.
 */
package com.soldelio.magic.book;

import com.soldelio.magic.item.BookTier;
import com.soldelio.magic.item.Reagent;
import com.soldelio.magic.recipe.AthanorRecipe;
import com.soldelio.magic.recipe.InscriptionRecipe;
import com.soldelio.magic.registry.ModItems;
import com.soldelio.magic.spell.CastTime;
import com.soldelio.magic.spell.SpellDefinition;
import com.soldelio.magic.spell.Spells;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

/**
 * The Codex's pages, composed from the live spell, reagent and book definitions
 * and the loaded recipes, then wrapped and fitted to a written book.
 */
public final class CodexContent {

    /** The item's own name, and the book's name. */
    public static final String TITLE = "The Arcane Codex";
    public static final String AUTHOR = "Quillmere";
    public static final int PAGE_BUDGET = 180;
    public static final int PAGE_LENGTH_LIMIT = Short.MAX_VALUE;

    private CodexContent() {}

    /** Changes whenever the number of spells, reagents or book tiers changes. */
    public static int version() {
        // Worked example: 10 spells, 8 reagents and 4 tiers give 10*31 + 8*7 + 4 = 370.
        return Spells.count() * 31 + Reagent.values().length * 7 + BookTier.values().length;
    }

    /** Every page, wrapped and fitted to the book. */
    public static List<String> pages(RecipeManager recipes) {
        // Each call recomposes and rewraps from scratch; pageCount and longestPage both go through
        // here.
        return fitToBook(pagesBeforeFitting(recipes));
    }

    private static List<String> pagesBeforeFitting(RecipeManager recipes) {
        // Each entry is one logical page that fitting may spread over several book pages; the
        // order is title, contents, reagents, workings, then books.
        List<String> out = new ArrayList<>();

        out.add(header(TITLE) + "\nEvery reagent, working\nand book known to this\nart, written afresh\nwhenever this volume is\ncarried.\n\nIt cannot fall behind.\nWhat is here is what is,\nnot what was.\n\n\u00a7oSee the Primer for the\ncraft itself.\u00a7r");

        // circleTally ends every row with a newline, so the leading "\n" before the Books line
        // leaves one blank line between them.
        out.add(header("Contents")
                + "\nThe \u00a7lReagents\u00a7r, and what\nthe Athanor asks for each.\n\nThe \u00a7lWorkings\u00a7r, by circle:\n"
                + circleTally()
                + "\nThe \u00a7lBooks\u00a7r, and what each\nrank holds.");

        out.add(header("The Reagents") + "\n" + reagentSummary());
        for (Reagent reagent : Reagent.values()) {
            out.add(reagentPage(reagent, recipes));
        }

        out.add(header("The Workings") + "\n" + castTimeTable());
        for (SpellDefinition spell : spellsInReadingOrder()) {
            out.add(spellPage(spell));
        }

        out.add(header("The Books") + "\nEach rank holds deeper\ncircles, more charges, and\ncasts with greater force.\n\n"
                + BookTier.values().length + " ranks are known.");
        for (BookTier tier : BookTier.values()) {
            out.add(tierPage(tier, recipes));
        }

        return out;
    }

    /** The page bodies this Codex composes, before wrapping and fitting. */
    public static List<String> composedPages(RecipeManager recipes) {
        // A fresh mutable list, so callers may change it without affecting later compositions.
        return new ArrayList<>(pagesBeforeFitting(recipes));
    }

    /** Advance widths of the printable ASCII glyphs, starting at the space. */
    private static final int[] GLYPH_ADVANCE = {4,2,4,6,6,6,6,2,4,4,4,6,2,6,2,6,6,6,6,6,6,6,6,6,6,6,2,2,5,6,5,6,
        7,6,6,6,6,6,6,6,6,4,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,4,6,4,6,6,3,6,6,6,6,6,5,
        6,6,2,6,5,3,6,6,6,6,6,6,6,4,6,6,6,6,6,6,4,2,4,7};
    public static final int TEXT_WIDTH = 114;

    public static final int LINES_PER_PAGE = 14;
    /** Pack until a page reaches 13 lines, breaking back at the last blank line at or above the floor. */
    private static final int PACK_TO = 13, FILL_AT_LEAST = 10;
    public static final String ID = "arcane_codex";

    /**
     * Sums per-character advances; a § and the character after it cost nothing, §l turns bold on
     * and §r turns it off. While bold, each non-space character costs one extra pixel, so a bold
     * five-letter word is five pixels wider than plain.
     */
    private static int widthOf(String s, boolean boldIn) {
        int w = 0;
        boolean bold = boldIn;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A § at the very end of the string has no code after it and is measured as an
            // ordinary character.
            if (c == '\u00a7' && i + 1 < s.length()) {
                char code = Character.toLowerCase(s.charAt(i + 1));
                if (code == 'l') bold = true;         // bold
                else if (code == 'r') bold = false;   // reset
                // Skips the code character as well, so codes other than l and r are also
                // zero-width and leave bold unchanged.
                i++;
                continue;
            }
            // Anything outside printable ASCII, including § and accented letters, is measured at
            // 7.
            int adv = (c < 32 || c >= 127) ? 7 : GLYPH_ADVANCE[c - 32];
            w += adv + ((bold && c != ' ') ? 1 : 0);
        }
        return w;
    }

    /**
     * Runs the same bold state machine as widthOf without measuring, so wrapping can carry bold
     * from one line to the next.
     */
    private static boolean boldAfter(String s, boolean boldIn) {
        boolean bold = boldIn;
        for (int i = 0; i + 1 < s.length(); i++) {
            if (s.charAt(i) == '\u00a7') {
                char code = Character.toLowerCase(s.charAt(i + 1));
                if (code == 'l') bold = true;
                else if (code == 'r') bold = false;
            }
        }
        return bold;
    }

    /** Greedy wrap: split on spaces, never mid-word. */
    private static List<String> wrapLine(String line, boolean boldIn) {
        // Any word wider than TEXT_WIDTH on its own still goes onto a line by itself, unbroken.
        List<String> out = new ArrayList<>();
        // An empty line yields one empty piece, so blank lines survive and repack can use them as
        // break points.
        if (line.isEmpty()) { out.add(""); return out; }
        StringBuilder cur = new StringBuilder();
        boolean bold = boldIn;
        boolean first = true; // leading empty words keep the line's indentation
        // split drops trailing empty strings but keeps leading ones, so "  IV  3" starts with two
        // empty words, and these rebuild the two-space indent.
        for (String word : line.split(" ")) {
            String trial = first ? word : cur + " " + word;
            first = false;
            // A word only moves to a new line when something already sits on the current one; this
            // stops the first word from emitting an empty line.
            if (widthOf(trial, bold) > TEXT_WIDTH && cur.length() != 0) {
                out.add(cur.toString());
                // The next line's width is measured with the bold state left by the text just
                // flushed.
                bold = boldAfter(cur.toString(), bold);
                cur.setLength(0);
                cur.append(word);
            } else {
                cur.setLength(0);
                cur.append(trial);
            }
        }
        out.add(cur.toString());
        return out;
    }

    /**
     * Wraps every composed page to the text width, carrying bold state across
     * lines, and splits it into as many book pages as it needs.
     */
    private static List<String> fitToBook(List<String> composed) {
        List<String> out = new ArrayList<>();
        for (String page : composed) {
            List<String> lines = new ArrayList<>();
            // Header ends with §r, yet bold is still reset here so an unclosed §l on one page
            // cannot widen the next.
            boolean bold = false; // each composed page starts with bold off
            // The -1 limit keeps trailing empty strings, so a page ending in "\n" gets a blank
            // line; trimmed removes it later.
            for (String line : page.split("\n", -1)) {
                for (String piece : wrapLine(line, bold)) lines.add(piece);
                // Bold advances over the whole source line, not its pieces, which gives the same
                // result because the pieces are its words.
                bold = boldAfter(line, bold);
            }
            out.addAll(repack(lines));
        }
        return out;
    }

    private static List<String> repack(List<String> lines) {
        List<String> pages = new ArrayList<>();
        List<String> cur = new ArrayList<>();
        for (String line : lines) {
            cur.add(line);
            if (cur.size() < PACK_TO) continue;
            int cut = cur.size(); // no blank in reach: hard-cut at PACK_TO
            for (int k = cur.size() - 1; k >= FILL_AT_LEAST; k--) {
                if (cur.get(k).isEmpty()) { cut = k; break; }
            }
            pages.add(trimmed(cur.subList(0, cut)));
            List<String> rest = new ArrayList<>(cur.subList(cut, cur.size()));
            while (!rest.isEmpty() && rest.get(0).isEmpty()) rest.remove(0);
            cur = rest;
        }
        while (!cur.isEmpty() && cur.get(0).isEmpty()) cur.remove(0);
        if (!cur.isEmpty()) pages.add(trimmed(cur));
        // A group of only blank lines joins to "" after trimming and would otherwise become an
        // empty book page.
        pages.removeIf(String::isEmpty); // drop empty pages
        return pages;
    }

    private static String trimmed(List<String> lines) {
        // Copies first because repack passes a subList view of its working list.
        List<String> copy = new ArrayList<>(lines);
        while (!copy.isEmpty() && copy.get(0).isEmpty()) copy.remove(0);
        while (!copy.isEmpty() && copy.get(copy.size() - 1).isEmpty()) copy.remove(copy.size() - 1);
        return String.join("\n", copy);
    }

    /** Deterministic: by circle, then name, so the Codex reads the same way every time. */
    public static List<SpellDefinition> spellsInReadingOrder() {
        List<SpellDefinition> all = new ArrayList<>(Spells.all());
        // Circle ascending, then display name by String.compareTo, which is case-sensitive.
        all.sort((a, b) -> {
            int byCircle = Integer.compare(a.circle(), b.circle());
            return byCircle != 0 ? byCircle : a.displayName().compareTo(b.displayName());
        });
        return all;
    }

    // --- pages ---

    private static String header(String text) {
        return "\u00a7l" + text + "\u00a7r\n";
    }

    private static String circleTally() {
        // Counts spells per circle; the loop below prints circles 1 to 8 in ascending order
        // whatever the map's insertion order. Example: three circle-1 spells and one circle-4
        // spell print "  I  3 workings" and "  IV  1 working".
        Map<Integer, Integer> byCircle = new LinkedHashMap<>();
        for (SpellDefinition s : Spells.all()) byCircle.merge(s.circle(), 1, Integer::sum);

        StringBuilder sb = new StringBuilder();
        for (int circle = 1; circle <= 8; circle++) {
            int n = byCircle.getOrDefault(circle, 0);
            if (n == 0) continue; // unoccupied circles get no line

            sb.append("  ").append(roman(circle)).append("  ")
              .append(n).append(n == 1 ? " working" : " workings").append('\n');
        }
        return sb.toString();
    }

    private static String reagentSummary() {
        return "\nEight substances, brewed\nin the Athanor.\n\n\u00a7oTwo of an ingredient: two\nin one square, or one in\neach of two.\u00a7r\n\nEach brewing yields the\ncount shown.";
    }

    /** What a reagent is cooked from, read out of the recipe, never typed by hand. */
    private static String reagentPage(Reagent reagent, RecipeManager recipes) {
        // The reagent's item comes from ModItems.REAGENTS, and its recipe is found by matching the
        // recipe's result item.
        Item item = ModItems.REAGENTS.get(reagent);
        StringBuilder sb = new StringBuilder(header(displayName(item))).append('\n');

        AthanorRecipe recipe = athanorRecipeFor(recipes, item);
        if (recipe == null) {
            sb.append("\u00a7oNo brewing is known.\u00a7r");
            return sb.toString();
        }

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Ingredient ingredient : recipe.ingredients()) {
            // Only the first item an ingredient accepts names it, so an ingredient that accepts
            // several items shows one of them; an ingredient that accepts nothing is skipped.
            Optional<Holder<Item>> first = ingredient.items().findFirst();
            if (first.isEmpty()) continue;

            // Equal names merge in first-seen order; a count above one is bold, as in "§l2§r
            // Glowstone Dust", and a single one prints as "1 ".
            counts.merge(new ItemStack(first.get().value())
                    .getHoverName().getString(), 1, Integer::sum);
        }

        for (var e : counts.entrySet()) {
            sb.append(e.getValue() > 1 ? "\u00a7l" + e.getValue() + "\u00a7r " : "1 ")
              .append(e.getKey()).append('\n');
        }
        // The yield is the count of a freshly created result stack.
        sb.append("\nYields \u00a7l").append(recipe.result().create().getCount()).append("\u00a7r.");
        return sb.toString();
    }

    /**
     * Scans every loaded recipe and returns the first Athanor recipe producing the item, in the
     * manager's iteration order; a null manager or no match gives null.
     */
    private static AthanorRecipe athanorRecipeFor(RecipeManager recipes, Item result) {
        // no recipes to look in
        if (recipes == null) return null;

        for (RecipeHolder<?> holder : recipes.getRecipes()) {
            if (holder.value() instanceof AthanorRecipe athanor
                    && athanor.result().create().getItem() == result) {
                return athanor;
            }
        }
        return null;
    }

    private static String castTimeTable() {
        StringBuilder sb = new StringBuilder("\nHow long the words take,\nby circle:\n\n");
        // One row per circle 1 to 8, whether or not any spell uses it, with the time from
        // CastTime.
        for (int circle = 1; circle <= 8; circle++) {
            sb.append("  ").append(roman(circle)).append("  ")
              .append(CastTime.seconds(CastTime.forCircle(circle))).append('\n');
        }
        sb.append("\nDamage breaks any\ncasting but Undying's.");
        return sb.toString();
    }

    private static String spellPage(SpellDefinition spell) {
        StringBuilder sb = new StringBuilder(header(spell.displayName()));
        sb.append("\u00a7oCircle ").append(roman(spell.circle())).append("\u00a7r\n\n");

        Map<String, Integer> counts = new LinkedHashMap<>();
        // Reagents and catalysts are each tallied by display name with the same bold-count format
        // as the reagent pages.
        for (Item reagent : spell.reagents()) counts.merge(displayName(reagent), 1, Integer::sum);

        for (var e : counts.entrySet()) {
            sb.append(e.getValue() > 1 ? "\u00a7l" + e.getValue() + "\u00a7r " : "1 ")
              .append(e.getKey()).append('\n');
        }

        // The catalyst section is left out entirely when the spell has no catalysts.
        if (!spell.catalysts().isEmpty()) {
            Map<String, Integer> cat = new LinkedHashMap<>();
            for (Item catalyst : spell.catalysts()) cat.merge(displayName(catalyst), 1, Integer::sum);
            sb.append("\n\u00a7oIn the catalyst\nslots:\u00a7r\n");
            for (var e : cat.entrySet()) {
                sb.append(e.getValue() > 1 ? "\u00a7l" + e.getValue() + "\u00a7r " : "1 ")
                  .append(e.getKey()).append('\n');
            }
        }

        sb.append("\nNeeds level \u00a7l").append(spell.xpLevelRequirement()).append("\u00a7r");
        sb.append(", costs \u00a7l").append(spell.xpLevelCost()).append("\u00a7r.\n");
        sb.append(CastTime.seconds(spell.castTicks())).append(" cast");
        sb.append(spell.interruptible() ? ", interruptible" : ", uninterruptible").append(".\n\n");
        sb.append("\u00a7o").append(spell.description()).append("\u00a7r");

        return sb.toString();
    }

    /**
     * The bonus values are cast to float so trim can print them without trailing zeros; the
     * offering text may be empty.
     */
    private static String tierPage(BookTier tier, RecipeManager recipes) {
        return header(tier.displayName())
                + "\u00a7oRank " + tier.rung() + "\u00a7r\n"
                + "\nCircles \u00a7l1-" + tier.maxCircle() + "\u00a7r"
                + "\n\u00a7l" + tier.maxCharges() + "\u00a7r charges"
                + "\nPower \u00a7l" + trim(tier.powerMultiplier()) + "x\u00a7r"
                + "\n\nWhile carried:"
                + "\n  armour \u00a7l+" + trim((float) tier.bonusArmor()) + "\u00a7r"
                + "\n  digging \u00a7l+" + trim((float) tier.bonusMiningSpeed()) + "\u00a7r"
                + "\n  strike \u00a7l+" + trim((float) tier.bonusAttackDamage()) + "\u00a7r"
                + offeringFor(tier, recipes);
    }

    /** What the inscription recipe for this tier asks for, read from the recipe. */
    private static String offeringFor(BookTier tier, RecipeManager recipes) {
        // Without recipes, tier pages end after the carried bonuses.
        if (recipes == null) return "";

        for (RecipeHolder<?> holder : recipes.getRecipes()) {
            // Takes the first inscription recipe for the tier; unlike the other pages, counts here
            // are plain numbers, including 1.
            if (holder.value() instanceof InscriptionRecipe inscription
                    && inscription.bookTier() == tier) {
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (Item item : inscription.ringDemand()) counts.merge(displayName(item), 1, Integer::sum);
                if (counts.isEmpty()) return "";

                StringBuilder sb = new StringBuilder("\n\n\u00a7lGrown with\u00a7r\n");
                for (var e : counts.entrySet()) {
                    sb.append("  ").append(e.getValue()).append(" ").append(e.getKey()).append('\n');
                }
                return sb.toString();
            }
        }
        return "";
    }

    /** Whole numbers without a trailing ".00". */
    private static String trim(float value) {
        // Locale.ROOT keeps '.' as the decimal separator. Trailing zeros are removed first and
        // then a bare '.': 1.50 becomes "1.5", 2.00 becomes "2." and then "2", and 10.00 stops at
        // "10." because the loop halts at the dot.
        String s = String.format(Locale.ROOT, "%.2f", value);
        while (s.endsWith("0")) s = s.substring(0, s.length() - 1);
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }

    private static String displayName(Item item) {
        // The name comes from the hover name of a one-item stack.
        return new ItemStack(item).getHoverName().getString();
    }

    /** Roman numerals for the eight circles; anything else as a plain number. */
    private static String roman(int n) {
        return switch (n) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            case 6 -> "VI";
            case 7 -> "VII";
            case 8 -> "VIII";
            default -> String.valueOf(n);
        };
    }

    /** The component data a written book carries, built from the recipes given. */
    public static WrittenBookContent content(RecipeManager recipes) {
        // Each fitted page is styled by BookInk and wrapped without a filtered variant.
        List<Filterable<Component>> pages = pages(recipes).stream()
                .map(page -> Filterable.passThrough(BookInk.styledPage(page)))
                .toList();

        // Generation 0 and the resolved flag set to true are passed straight to
        // WrittenBookContent.
        return new WrittenBookContent(
                Filterable.passThrough(TITLE),
                AUTHOR,
                0,
                pages,
                true);
    }

    public static int pageCount(RecipeManager recipes) {
        return pages(recipes).size();
    }

    /** The length of the longest page. */
    public static int longestPage(RecipeManager recipes) {
        int longest = 0;
        for (String page : pages(recipes)) longest = Math.max(longest, page.length());
        return longest;
    }
}

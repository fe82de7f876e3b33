package com.soldelio.magic.inventory;

/**
 * The flat strings the recipe panel prints. None of them touch Minecraft, so they can be
 * checked without rendering a menu.
 */
public final class PanelText {

    private PanelText() {}

    public static String deskTitle(int sigils) {
        return "Recipes (" + sigils + ")";
    }

    public static String athanorTitle(int brews) {
        return "Brews (" + brews + ")";
    }

    /** "page 1/2": the page index is zero-based, the text one-based. */
    public static String page(int page, int pages) {
        return "page " + (page + 1) + "/" + pages;
    }

    public static String makes() {
        return "out";
    }

    public static String deskIngredients() {
        return "centre and ring";
    }

    public static String athanorIngredients() {
        return "the grid, anywhere";
    }

    public static String catalysts() {
        return "catalysts, not ring";
    }

    /** The level a recipe requires and the levels it costs, or "no cost" when both are zero or less. */
    public static String requirement(int requirement, int cost) {
        // Either value above zero prints both, so requirement 0 and cost 3 give "lvl 0 -3".
        return requirement <= 0 && cost <= 0 ? "no cost" : "lvl " + requirement + " -" + cost;
    }

    /** Whether a recipe can be made now: missing items first, then a level short, else ready. */
    public static String verdict(boolean craftable, int requirement, int have) {
        // Missing items win over a level shortfall, so a player short of both sees "no items".
        if (!craftable) return "no items";
        // A level equal to the requirement counts as enough.
        if (requirement > have) return "need " + requirement;
        return "ready";
    }
}

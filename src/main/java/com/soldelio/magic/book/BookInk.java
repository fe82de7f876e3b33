package com.soldelio.magic.book;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Turns book page text with {@code §} format codes into styled components in the ink
 * colour, and offers diagnostics over the resulting component trees.
 */
public final class BookInk {

    /** Colour of inked text. */
    public static final int INK = 0x171009;

    private BookInk() {}

    /**
     * Splits a page at its {@code §} codes into inked runs. {@code §l} turns bold on,
     * {@code §o} italic, {@code §r} resets both; other codes are dropped.
     */
    public static Component styledPage(String page) {
        // An empty page gives an empty component with no siblings.
        MutableComponent out = Component.empty();
        final StringBuilder run = new StringBuilder();
        boolean bold = false, italic = false;
        for (int i = 0; i < page.length(); i++) {
            char c = page.charAt(i);
            // A § as the last character has no code after it, so it stays as literal text.
            if (c == '§' && i + 1 < page.length()) {
                // The pending run is flushed before the style changes, so each run keeps the style
                // in force when its text was read. For example, "a§lb§rc" gives "a" plain, "b"
                // bold and "c" plain.
                if (!run.isEmpty()) { out.append(inked(run.toString(), bold, italic)); run.setLength(0); }
                // The pre-increment consumes the code character so it never reaches the text.
                char code = page.charAt(++i);
                switch (code) {
                    case 'l' -> bold = true;
                    case 'o' -> italic = true;
                    case 'r' -> { bold = false; italic = false; }
                    // Unknown codes, a second § included, are swallowed and leave the style
                    // unchanged. For example, "§§l" yields just "l".
                    default -> { }
                }
            } else {
                run.append(c);
            }
        }
        if (!run.isEmpty()) out.append(inked(run.toString(), bold, italic));
        return out;
    }

    private static Component inked(String text, boolean bold, boolean italic) {
        return Component.literal(text).withStyle(s -> s.withColor(INK).withBold(bold).withItalic(italic));
    }

    /**
     * Counts non-empty leaf components as {@code [inked, other]}.
     */
    public static int[] inkCensus(Component page) {
        int[] tally = new int[2];
        walk(page, tally);
        return tally;
    }

    /**
     * Counts literal {@code §} characters left in the text of leaf components.
     */
    public static int rawCodesIn(Component page) {
        int[] found = new int[1];
        countCodes(page, found);
        return found[0];
    }

    private static void countCodes(Component node, int[] found) {
        final String own = node.getString();
        // Only leaves are counted, because a parent's getString includes its children's text and
        // would count them twice.
        if (node.getSiblings().isEmpty()) {
            for (int i = 0; i < own.length(); i++) if (own.charAt(i) == '§') found[0]++;
        }
        for (Component child : node.getSiblings()) countCodes(child, found);
    }

    private static void walk(Component node, int[] tally) {
        // Leaf-only for the same reason: parents' strings already contain their children's text.
        if (!node.getString().isEmpty() && node.getSiblings().isEmpty()) {
            final Integer rgb = node.getStyle().getColor() == null ? null
                    : node.getStyle().getColor().getValue();
            // A leaf with no colour, or any colour other than INK, counts as "other".
            tally[rgb != null && rgb == INK ? 0 : 1]++;
        }
        for (Component child : node.getSiblings()) walk(child, tally);
    }
}

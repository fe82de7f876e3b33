package com.soldelio.magic.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** Tooltip helpers: long free text is wrapped into styled lines. */
final class Tooltips {
    /** Characters per tooltip line before a wrap. */
    private static final int WIDTH = 40;

    private Tooltips() {}

    /** Adds {@code text} as greedy-wrapped lines (never mid-word), each in {@code style}. */
    static void add(Consumer<Component> adder, String text, ChatFormatting style) {
        StringBuilder cur = new StringBuilder();
        for (String word : text.split(" ")) {
            if (cur.length() != 0 && cur.length() + 1 + word.length() > WIDTH) {
                adder.accept(Component.literal(cur.toString()).withStyle(style));
                cur.setLength(0);
            }
            if (cur.length() != 0) cur.append(' ');
            cur.append(word);
        }
        adder.accept(Component.literal(cur.toString()).withStyle(style));
    }
}

// Stand-in for Minecraft: text measuring with a plain fixed advance of 6 GUI pixels per character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public static final int ADVANCE = 6;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * ADVANCE;
    }

    /**
     * Styles are dropped here, so bold text is not widened as Minecraft's Font widens it.
     */
    public int width(Component text) {
        return width(text.getString());
    }
}

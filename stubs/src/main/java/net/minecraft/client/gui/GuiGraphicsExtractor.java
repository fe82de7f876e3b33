// Stand-in for Minecraft: instead of drawing, records every draw call as one text line (host: lines()/print()).
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final List<String> lines = new ArrayList<>();

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        lines.add("text \"" + text.getString() + "\" at " + x + "," + y + " width " + font.width(text)
            + " color " + argb(color) + (shadow ? " shadow" : ""));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        lines.add("fill " + x1 + "," + y1 + " to " + x2 + "," + y2 + " color " + argb(color));
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        lines.add("blit " + texture + " at " + x + "," + y + " size " + width + "x" + height
            + " from " + fmt(u) + "," + fmt(v) + " of " + textureWidth + "x" + textureHeight + " via " + pipeline);
    }

    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        lines.add("item " + stack.getCount() + "x " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " at " + x + "," + y);
    }

    /** Host member: the recorded draw calls, in order. */
    public List<String> lines() {
        return List.copyOf(lines);
    }

    /** Host member: print the recorded draw calls, one per line. */
    public void print(PrintStream out) {
        for (String line : lines) out.println(line);
    }

    public void clear() {
        lines.clear();
    }

    private static String argb(int color) {
        return String.format("#%08X", color);
    }

    private static String fmt(float f) {
        return f == (int) f ? String.valueOf((int) f) : String.valueOf(f);
    }
}

package com.soldelio.magic.client;

import com.soldelio.magic.inventory.PanelLayout;
import com.soldelio.magic.inventory.PanelText;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Draws the code-generated recipe panel into a screen.
 *
 * One implementation for every station. A station may add to it — the sigil desk paints its
 * catalyst row through the plain {@code well} primitives below — but it does not re-draw
 * what is already here.
 *
 * Everything is a primitive or derived from {@link PanelLayout} and {@link PanelText}.
 */
public final class PanelPainter {

  // The wells are darker than the face so they stand out from it.
  private static final int FRAME        = 0xFF373737;
  private static final int FACE         = 0xFFC6C6C6;
  private static final int WELL         = 0xFF8B8B8B;
  private static final int WELL_LIGHT   = 0xFFFFFFFF;
  private static final int RULE         = 0xFF8B8B8B;
  private static final int SELECTED     = 0xFFFFF0A0;
  private static final int LABEL        = 0xFF404040;
  private static final int CAN_MAKE     = 0xFF2E7D32;
  private static final int CANNOT       = 0xFF9A3030;
  private static final int HINT         = 0xFF6A6A6A;

  private PanelPainter() {}

  private static void text(GuiGraphicsExtractor g, Font font, String s, int x, int y, int argb) {
    g.text(font, Component.literal(s), x, y, argb, false);
  }

  // ---------- chrome ----------

  /** The sheet itself: a dark border, then the face the text sits on. */
  public static void frame(GuiGraphicsExtractor g, int x, int y, int w, int h) {
    g.fill(x - 2, y - 2, x + w + 2, y + h + 2, FRAME);
    g.fill(x, y, x + w, y + h, FACE);
  }

  /** A one-pixel rule across the panel. */
  public static void rule(GuiGraphicsExtractor g, int x, int y, int w) {
    g.fill(x, y, x + w, y + 1, RULE);
  }

  // ---------- slot wells ----------

  /** An eighteen-by-eighteen dark recess with a faint light inside. */
  public static void well(GuiGraphicsExtractor g, int slotX, int slotY) {
    g.fill(slotX - 1, slotY - 1, slotX + 17, slotY + 17, WELL);
    g.fill(slotX, slotY, slotX + 16, slotY + 16, WELL_LIGHT & 0x40FFFFFF);
  }

  /** A well with the selection ring around it. */
  public static void selectedWell(GuiGraphicsExtractor g, int slotX, int slotY) {
    g.fill(slotX - 2, slotY - 2, slotX + 18, slotY + 18, SELECTED);
    well(g, slotX, slotY);
  }

  // ---------- text, located by the layout ----------

  public static void label(GuiGraphicsExtractor g, Font font, PanelLayout.Rect r,
                           int panelX, int panelY, String value, int argb) {
    text(g, font, trim(font, value, r.w()), panelX + r.x(), panelY + r.y(), argb);
  }

  public static void heading(GuiGraphicsExtractor g, Font font, PanelLayout.Rect r,
                             int panelX, int panelY, String value) {
    label(g, font, r, panelX, panelY, value, LABEL);
  }

  public static void hint(GuiGraphicsExtractor g, Font font, PanelLayout.Rect r,
                          int panelX, int panelY, String value) {
    label(g, font, r, panelX, panelY, value, HINT);
  }

  /** Whether the selected recipe can be made; green if so, red if not. */
  public static void verdict(GuiGraphicsExtractor g, Font font, int panelX, int panelY,
                             boolean canMake, int requirement, int playerLevel) {
    label(g, font, PanelLayout.VERDICT, panelX, panelY,
        PanelText.verdict(canMake, requirement, playerLevel),
        canMake && requirement <= playerLevel ? CAN_MAKE : CANNOT);
  }

  /** The required level and what making the recipe costs. */
  public static void requirement(GuiGraphicsExtractor g, Font font, int panelX, int panelY,
                                 int requirement, int cost) {
    label(g, font, PanelLayout.REQUIREMENT, panelX, panelY, PanelText.requirement(requirement, cost), HINT);
  }

  public static void paging(GuiGraphicsExtractor g, Font font, int panelX, int panelY,
                            int page, int pages, int recipes) {
    hint(g, font, PanelLayout.PAGE, panelX, panelY, PanelText.page(page, pages));
    PanelPainter.text(g, font, "<",
        panelX + PanelLayout.PAGE_PREV.x() + 1, panelY + PanelLayout.PAGE_PREV.y() + 1, LABEL);
    PanelPainter.text(g, font, ">",
        panelX + PanelLayout.PAGE_NEXT.x() + 1, panelY + PanelLayout.PAGE_NEXT.y() + 1, LABEL);
  }

  /** Clip to a column and mark what was cut, rather than overprinting the next column. */
  public static String trim(Font font, String value, int width) {
    String s = value;
    while (font.width(s) > width && s.length() > 1) s = s.substring(0, s.length() - 1);
    return s.equals(value) ? s : s.substring(0, Math.max(1, s.length() - 1)) + "\u2026";
  }
}

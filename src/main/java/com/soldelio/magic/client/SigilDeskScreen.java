/*
 * Draws the sigil desk screen: the desk image from a texture, a left-hand column with the selected
 * sigil's required level and cost, and the shared recipe panel beside it. The panel is painted in
 * two passes like the athanor's, chrome in the background pass and text in the contents pass,
 * placed by PanelLayout offsets from leftPos/topPos. Unlike the athanor, the panel shows the
 * menu's real requirement and cost. Its verdict also checks the player's experience level. Clicks
 * on the page arrows or a recipe well are sent as inventory button ids with the menu's container
 * id. All other clicks fall through to default container handling.
 */
package com.soldelio.magic.client;

import com.soldelio.magic.inventory.PanelLayout;
import com.soldelio.magic.inventory.PanelText;
import com.soldelio.magic.inventory.RecipePanel;
import com.soldelio.magic.inventory.SigilDeskMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/**
 * Screen for the sigil desk.
 *
 * The desk's own part is drawn from sigil_desk.png. The recipe panel — the wells, the
 * catalyst row, the required level, the verdict line — is drawn in code, from
 * {@link PanelLayout} and {@link PanelText}.
 */
public class SigilDeskScreen extends AbstractContainerScreen<SigilDeskMenu> {

  private static final Identifier TEXTURE =
      Identifier.fromNamespaceAndPath("jrhmagic", "textures/gui/container/sigil_desk.png");
  private static final int STATION_W = PanelLayout.STATION_W;
  /**
   * Taller than the athanor's 166, and passed to screenHeight to size the whole screen.
   */
  private static final int STATION_H = 204;
  /**
   * Colours for the left column: labels, a met or unmet level, and the cost.
   */
  private static final int LABEL = 0xFF404040;
  private static final int MET = 0xFF2E7D32;
  private static final int UNMET = 0xFFD03030;
  private static final int COST = 0xFF9A6B12;

  public SigilDeskScreen(SigilDeskMenu menu, Inventory playerInventory, Component title) {
    super(menu, playerInventory, title, PanelLayout.screenWidth(), PanelLayout.screenHeight(STATION_H));
  }

  @Override
  protected void init() {
    super.init();
    // Centre the title over the desk panel itself, not over the whole screen.
    this.titleLabelX = (STATION_W - this.font.width(this.title)) / 2;
    // Fixed title row; inventoryLabelY 110 sits lower than the athanor's 72, matching the taller
    // image.
    this.titleLabelY = 5;
    this.inventoryLabelY = 110;
  }

  @Override
  public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
    super.extractBackground(graphics, mouseX, mouseY, a);
    int x = (this.width - this.imageWidth) / 2;
    int y = (this.height - this.imageHeight) / 2;
    graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x, y, 0, 0, STATION_W, STATION_H, 256, 256);
    drawPanelChrome(graphics);
  }

  @Override
  public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
    super.extractContents(graphics, mouseX, mouseY, a);

    // What the selected sigil demands: the required level and its cost.
    int x = leftPos + 8;
    // Left column origin, fixed at 8 by 22 pixels from the image corner; each line below steps
    // down about 10 pixels.
    int y = topPos + 22;
    // Drawn before the early return, so the panel still shows when no sigil is selected.
    drawPanelText(graphics);
    // With no recipe, "No sigil" is shown over two lines and no level or cost is read.
    if (!menu.hasRecipe()) {
      plain(graphics, "No", x, y, LABEL);
      plain(graphics, "sigil", x, y + 10, LABEL);
      return;
    }
    boolean met = menu.requirementMet();
    plain(graphics, "Req", x, y, LABEL);
    // The level turns green or red depending on requirementMet.
    plain(graphics, "lv " + menu.xpRequirement(), x, y + 10, met ? MET : UNMET);
    plain(graphics, "Cost", x, y + 24, LABEL);
    // Cost is printed as a negative level count, e.g. xpCost 3 shows "-3 lv".
    plain(graphics, "-" + menu.xpCost() + " lv", x, y + 34, COST);
    // A two-line "too low" warning appears only when the requirement is not met.
    if (!met) {
      plain(graphics, "too", x, y + 50, UNMET);
      plain(graphics, "low", x, y + 60, UNMET);
    }
  }

  /**
   * Literal text without shadow, matching PanelPainter's text helper.
   */
  private void plain(GuiGraphicsExtractor graphics, String s, int x, int y, int argb) {
    graphics.text(font, Component.literal(s), x, y, argb, false);
  }

  // ---------- the code-generated panel ----------
  //
  // Same shared painter and the same locations as the athanor — see PanelPainter,
  // PanelLayout and PanelText.

  private void drawPanelChrome(GuiGraphicsExtractor g) {
    int px = leftPos + PanelLayout.PANEL_X;
    int py = topPos + PanelLayout.PANEL_Y;

    PanelPainter.frame(g, px, py, PanelLayout.PANEL_W, PanelLayout.PANEL_H);

    for (int i = 0; i < PanelLayout.RESULTS_PER_PAGE; i++) {
      int x = px + PanelLayout.resultX(i);
      int y = py + PanelLayout.resultY(i);
      int recipe = menu.panelPage() * PanelLayout.RESULTS_PER_PAGE + i;
      if (recipe == menu.panelIndex()) PanelPainter.selectedWell(g, x, y);
      else PanelPainter.well(g, x, y);
    }
    PanelPainter.rule(g, px + 4, py + PanelLayout.SELECTED.y() - 4, 110);

    // The output on its own, one more well at the left, the four-by-two ingredient grid,
    // and the four-well catalyst row beneath it.
    PanelPainter.well(g, px + PanelLayout.OUTPUT_X, py + PanelLayout.OUTPUT_Y);
    // One extra well at the centre position, separate from the ring grid.
    PanelPainter.well(g, px + PanelLayout.CENTRE_X, py + PanelLayout.CENTRE_Y);
    for (int i = 0; i < RecipePanel.RING_SLOTS; i++) {
      // Column is i % RING_COLS and row is i / RING_COLS: with four columns, i = 5 is column 1,
      // row 1.
      PanelPainter.well(g, px + PanelLayout.RING_X + (i % PanelLayout.RING_COLS) * PanelLayout.SLOT,
          py + PanelLayout.RING_Y + (i / PanelLayout.RING_COLS) * PanelLayout.SLOT);
    }
    for (int i = 0; i < RecipePanel.CATALYST_SLOTS; i++) {
      // Catalyst wells run in a single row, one SLOT apart.
      PanelPainter.well(g, px + PanelLayout.CATALYST_X + i * PanelLayout.SLOT, py + PanelLayout.CATALYST_Y);
    }
    PanelPainter.rule(g, px + 4, py + PanelLayout.REQUIREMENT.y() - 4, 110);
  }

  private void drawPanelText(GuiGraphicsExtractor g) {
    int px = leftPos + PanelLayout.PANEL_X;
    int py = topPos + PanelLayout.PANEL_Y;

    PanelPainter.heading(g, font, PanelLayout.TITLE, px, py, PanelText.deskTitle(menu.panelCount()));
    PanelPainter.paging(g, font, px, py, menu.panelPage(), menu.panelPages(), menu.panelCount());

    PanelPainter.heading(g, font, PanelLayout.SELECTED, px, py, menu.panelTitle());
    PanelPainter.hint(g, font, PanelLayout.MAKES, px, py, PanelText.makes());
    PanelPainter.hint(g, font, PanelLayout.INGREDIENTS, px, py, PanelText.deskIngredients());
    PanelPainter.hint(g, font, PanelLayout.CATALYST_LABEL, px, py, PanelText.catalysts());

    // Unlike the athanor, the real level requirement and cost are shown.
    PanelPainter.requirement(g, font, px, py, menu.panelRequirement(), menu.panelCost());
    // Green only if panelCanMake and the requirement is at most the player's level: canMake true,
    // requirement 5, level 3 gives red. With no player the level counts as 0.
    PanelPainter.verdict(g, font, px, py, menu.panelCanMake(),
        menu.panelRequirement(),
        minecraft != null && minecraft.player != null ? minecraft.player.experienceLevel : 0);
  }

  @Override
  public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
    int px = leftPos + PanelLayout.PANEL_X;
    int py = topPos + PanelLayout.PANEL_Y;

    // Button ids: 0 pages back, 1 pages forward, 2 onward select a well on the page.
    if (AthanorScreen.hit(event, px, py, PanelLayout.PAGE_PREV)) { send(RecipePanel.BUTTON_PREVIOUS); return true; }
    if (AthanorScreen.hit(event, px, py, PanelLayout.PAGE_NEXT)) { send(RecipePanel.BUTTON_NEXT); return true; }

    for (int i = 0; i < PanelLayout.RESULTS_PER_PAGE; i++) {
      int x = px + PanelLayout.resultX(i);
      int y = py + PanelLayout.resultY(i);
      if (event.x() >= x && event.x() < x + PanelLayout.SLOT && event.y() >= y && event.y() < y + PanelLayout.SLOT) {
        // The id is BUTTON_SELECT_BASE plus the position on the page, not the absolute recipe
        // index.
        send(RecipePanel.BUTTON_SELECT_BASE + i);
        return true;
      }
    }
    // Clicks outside the panel controls reach normal slot handling.
    return super.mouseClicked(event, doubled);
  }

  private void send(int button) {
    // With no game mode the button id is dropped, though the click was already reported as
    // handled.
    if (minecraft != null && minecraft.gameMode != null) {
      minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button);
    }
  }
}

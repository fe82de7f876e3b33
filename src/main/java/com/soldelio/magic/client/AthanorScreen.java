/*
 * Draws the athanor screen: the station image is copied from a texture, and a recipe panel is
 * painted beside it in two passes. Wells and rules go in the background pass and text in the
 * contents pass, all placed by adding PanelLayout offsets to leftPos/topPos. The menu supplies the
 * page, the selected index, the recipe count and whether the recipe can be made. Clicks on the
 * page arrows or a recipe well become inventory button ids, sent with the menu's container id. Any
 * other click goes to the default container handling.
 */
package com.soldelio.magic.client;

import com.soldelio.magic.inventory.AthanorMenu;
import com.soldelio.magic.inventory.PanelLayout;
import com.soldelio.magic.inventory.PanelText;
import com.soldelio.magic.inventory.RecipePanel;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/**
 * Screen for the athanor.
 *
 * The station part is drawn from athanor.png. The recipe panel beside it is drawn in code
 * with {@link PanelPainter}, using {@link PanelLayout} and {@link PanelText}.
 */
public class AthanorScreen extends AbstractContainerScreen<AthanorMenu> {

  private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("jrhmagic", "textures/gui/container/athanor.png");
  private static final int STATION_W = PanelLayout.STATION_W;
  /**
   * Height of the station image only; screenHeight adds room for the panel.
   */
  private static final int STATION_H = 166;

  public AthanorScreen(AthanorMenu menu, Inventory playerInventory, Component title) {
    // The image size covers station plus panel, so leftPos/topPos centre both together.
    super(menu, playerInventory, title, PanelLayout.screenWidth(), PanelLayout.screenHeight(STATION_H));
  }

  @Override
  protected void init() {
    super.init();
    // Centre the title over the station panel, not over the whole screen.
    this.titleLabelX = (STATION_W - this.font.width(this.title)) / 2;
    this.inventoryLabelY = 72;
  }

  @Override
  public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
    super.extractBackground(graphics, mouseX, mouseY, a);
    // Same centring as leftPos/topPos; the blit copies only the STATION_W by STATION_H corner of
    // the 256x256 sheet, leaving the panel area to drawPanelChrome.
    int x = (this.width - this.imageWidth) / 2;
    int y = (this.height - this.imageHeight) / 2;
    graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x, y, 0, 0, STATION_W, STATION_H, 256, 256);
    // Painted in the background pass, so anything drawn later in extractContents lands on top of
    // the wells.
    drawPanelChrome(graphics);
  }

  @Override
  public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
    super.extractContents(graphics, mouseX, mouseY, a);
    // After super, so panel text overlays whatever the default contents drew.
    drawPanelText(graphics);
  }

  private void drawPanelChrome(GuiGraphicsExtractor g) {
    int px = leftPos + PanelLayout.PANEL_X;
    int py = topPos + PanelLayout.PANEL_Y;

    PanelPainter.frame(g, px, py, PanelLayout.PANEL_W, PanelLayout.PANEL_H);

    // Twelve recipe wells per page; the current selection gets a ring.
    for (int i = 0; i < PanelLayout.RESULTS_PER_PAGE; i++) {
      int x = px + PanelLayout.resultX(i);
      int y = py + PanelLayout.resultY(i);
      // Absolute recipe index for this well: with 12 per page, page 1 well 3 is recipe 15, ringed
      // only if panelIndex is 15.
      int recipe = menu.panelPage() * PanelLayout.RESULTS_PER_PAGE + i;
      if (recipe == menu.panelIndex()) PanelPainter.selectedWell(g, x, y);
      else PanelPainter.well(g, x, y);
    }
    // A 110-pixel rule four pixels above the selected-recipe heading separates the list from the
    // detail area.
    PanelPainter.rule(g, px + 4, py + PanelLayout.SELECTED.y() - 4, 110);

    // The result well, then the three-by-three ingredient grid.
    PanelPainter.well(g, px + PanelLayout.OUTPUT_X, py + PanelLayout.OUTPUT_Y);
    for (int i = 0; i < AthanorMenu.GRID_SIZE; i++) {
      // Column is i % GRID_COLS and row is i / GRID_COLS: with three columns, i = 5 sits at column
      // 2, row 1.
      PanelPainter.well(g, px + PanelLayout.GRID_X + (i % PanelLayout.GRID_COLS) * PanelLayout.SLOT,
          py + PanelLayout.GRID_Y + (i / PanelLayout.GRID_COLS) * PanelLayout.SLOT);
    }
    PanelPainter.rule(g, px + 4, py + PanelLayout.REQUIREMENT.y() - 4, 110);
  }

  private void drawPanelText(GuiGraphicsExtractor g) {
    int px = leftPos + PanelLayout.PANEL_X;
    int py = topPos + PanelLayout.PANEL_Y;

    PanelPainter.heading(g, font, PanelLayout.TITLE, px, py, PanelText.athanorTitle(menu.panelCount()));
    PanelPainter.paging(g, font, px, py, menu.panelPage(), menu.panelPages(), menu.panelCount());

    PanelPainter.heading(g, font, PanelLayout.SELECTED, px, py, menu.panelTitle());
    PanelPainter.hint(g, font, PanelLayout.MAKES, px, py, PanelText.makes());
    PanelPainter.hint(g, font, PanelLayout.INGREDIENTS, px, py, PanelText.athanorIngredients());

    // Zeros for level and cost; since 0 <= 0, the verdict colour here depends only on
    // panelCanMake.
    PanelPainter.requirement(g, font, px, py, 0, 0);
    PanelPainter.verdict(g, font, px, py, menu.panelCanMake(), 0, 0);
  }

  @Override
  public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
    int px = leftPos + PanelLayout.PANEL_X;
    int py = topPos + PanelLayout.PANEL_Y;

    // Button ids: 0 pages back, 1 pages forward, 2 onward select a well on the page.
    if (hit(event, px, py, PanelLayout.PAGE_PREV)) { send(RecipePanel.BUTTON_PREVIOUS); return true; }
    // Arrows are checked before wells, and a handled click returns true without reaching super.
    if (hit(event, px, py, PanelLayout.PAGE_NEXT)) { send(RecipePanel.BUTTON_NEXT); return true; }

    for (int i = 0; i < PanelLayout.RESULTS_PER_PAGE; i++) {
      int x = px + PanelLayout.resultX(i);
      int y = py + PanelLayout.resultY(i);
      // Half-open box SLOT pixels square from the well origin; the well's outer border pixel is
      // not clickable.
      if (event.x() >= x && event.x() < x + PanelLayout.SLOT && event.y() >= y && event.y() < y + PanelLayout.SLOT) {
        // The id carries only the position on the page, not page * RESULTS_PER_PAGE + i.
        send(RecipePanel.BUTTON_SELECT_BASE + i);
        return true;
      }
    }
    return super.mouseClicked(event, doubled);
  }

  /**
   * Half-open test against a rectangle given relative to the panel origin: with r.x 10 and w 8, x
   * from px+10 to px+17 hits.
   */
  static boolean hit(MouseButtonEvent event, int px, int py, PanelLayout.Rect r) {
    return event.x() >= px + r.x() && event.x() < px + r.x() + r.w()
        && event.y() >= py + r.y() && event.y() < py + r.y() + r.h();
  }

  private void send(int button) {
    // Without a game mode nothing is sent, though the caller has already returned true for the
    // click.
    if (minecraft != null && minecraft.gameMode != null) {
      minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button);
    }
  }
}

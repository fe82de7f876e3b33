package com.soldelio.magic.client;

import com.soldelio.magic.inventory.AthanorMenu;
import com.soldelio.magic.inventory.PanelLayout;
import com.soldelio.magic.inventory.PanelText;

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
  private static final int STATION_W = 176;
  private static final int STATION_H = 166;

  public AthanorScreen(AthanorMenu menu, Inventory playerInventory, Component title) {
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
    int x = (this.width - this.imageWidth) / 2;
    int y = (this.height - this.imageHeight) / 2;
    graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, x, y, 0, 0, STATION_W, STATION_H, 256, 256);
    drawPanelChrome(graphics);
  }

  @Override
  public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
    super.extractContents(graphics, mouseX, mouseY, a);
    drawPanelText(graphics);
  }

  private void drawPanelChrome(GuiGraphicsExtractor g) {
    int px = leftPos + 178;
    int py = topPos + 0;

    PanelPainter.frame(g, px, py, 118, 204);

    // Twelve recipe wells per page; the current selection gets a ring.
    for (int i = 0; i < 12; i++) {
      int x = px + PanelLayout.resultX(i);
      int y = py + PanelLayout.resultY(i);
      int recipe = menu.panelPage() * 12 + i;
      if (recipe == menu.panelIndex()) PanelPainter.selectedWell(g, x, y);
      else PanelPainter.well(g, x, y);
    }
    PanelPainter.rule(g, px + 4, py + PanelLayout.SELECTED.y() - 4, 110);

    // The result well, then the three-by-three ingredient grid.
    PanelPainter.well(g, px + 34, py + 80);
    for (int i = 0; i < 9; i++) {
      PanelPainter.well(g, px + 32 + (i % 3) * 18, py + 113 + (i / 3) * 18);
    }
    PanelPainter.rule(g, px + 4, py + PanelLayout.REQUIREMENT.y() - 4, 110);
  }

  private void drawPanelText(GuiGraphicsExtractor g) {
    int px = leftPos + 178;
    int py = topPos + 0;

    PanelPainter.heading(g, font, PanelLayout.TITLE, px, py, PanelText.athanorTitle(menu.panelCount()));
    PanelPainter.paging(g, font, px, py, menu.panelPage(), menu.panelPages(), menu.panelCount());

    PanelPainter.heading(g, font, PanelLayout.SELECTED, px, py, menu.panelTitle());
    PanelPainter.hint(g, font, PanelLayout.MAKES, px, py, PanelText.makes());
    PanelPainter.hint(g, font, PanelLayout.INGREDIENTS, px, py, PanelText.athanorIngredients());

    PanelPainter.requirement(g, font, px, py, 0, 0);
    PanelPainter.verdict(g, font, px, py, menu.panelCanMake(), 0, 0);
  }

  @Override
  public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
    int px = leftPos + 178;
    int py = topPos + 0;

    // Button ids: 0 pages back, 1 pages forward, 2 onward select a well on the page.
    if (hit(event, px, py, PanelLayout.PAGE_PREV)) { send(0); return true; }
    if (hit(event, px, py, PanelLayout.PAGE_NEXT)) { send(1); return true; }

    for (int i = 0; i < 12; i++) {
      int x = px + PanelLayout.resultX(i);
      int y = py + PanelLayout.resultY(i);
      if (event.x() >= x && event.x() < x + 18 && event.y() >= y && event.y() < y + 18) {
        send(2 + i);
        return true;
      }
    }
    return super.mouseClicked(event, doubled);
  }

  static boolean hit(MouseButtonEvent event, int px, int py, PanelLayout.Rect r) {
    return event.x() >= px + r.x() && event.x() < px + r.x() + r.w()
        && event.y() >= py + r.y() && event.y() < py + r.y() + r.h();
  }

  private void send(int button) {
    if (minecraft != null && minecraft.gameMode != null) {
      minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button);
    }
  }
}

package com.soldelio.magic.inventory;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the recipe panel's parts sit, as data.
 *
 * <p>The rectangles let the layout be checked for parts that overlap or leave
 * the panel. Nothing here knows how text is drawn.
 *
 * <p>All rectangles are relative to the panel's own top-left. The panel sits
 * to the right of the station it extends.
 */
public final class PanelLayout {

    private PanelLayout() {
    }

    /** The window: squarely to the right of the 176-wide station face. */
    public static final int PANEL_X = 178;
    public static final int PANEL_W = 118;
    public static final int PANEL_H = 204;
    public static final int PANEL_Y = 0;

    /** The station texture's width - the column the panel sits to the right of. */
    public static final int STATION_W = 176;

    /** Result grid: 6 across, 2 down. */
    public static final int RESULT_COLS = 6;
    public static final int RESULT_ROWS = 2;
    /**
     * Must equal RESULT_COLS * RESULT_ROWS (6 x 2); it is not derived from them.
     */
    public static final int RESULTS_PER_PAGE = 12;
    public static final int SLOT = 18;
    public static final int RESULT_X = 5;   // + PANEL_X
    public static final int RESULT_Y = 17;

    /** Output slot, above the ring. */
    public static final int OUTPUT_X = 34;  // + PANEL_X
    public static final int OUTPUT_Y = 80;

    /** Centre slot, left of the ring. */
    public static final int CENTRE_X = 5;
    public static final int CENTRE_Y = 113;

    /** Ring and catalysts, each in a strip of its own. */
    public static final int RING_X = 32;
    public static final int RING_Y = 113;
    public static final int RING_COLS = 4;       // 8 slots in two rows
    public static final int CATALYST_X = 32;
    public static final int CATALYST_Y = 164;
    /**
     * Same origin as the ring: the athanor grid takes the space the desk's ring uses.
     */
    public static final int GRID_X = 32;
    public static final int GRID_Y = 113;
    public static final int GRID_COLS = 3;

    /** Height of a text row. */
    public static final int TEXT_H = 9;

    /** A panel part with a position that can be checked against the window. */
    public record Rect(String what, int x, int y, int w, int h) {
        public boolean overlaps(Rect o) {
            // Half-open edges: rects that only touch do not overlap, e.g. x 96-104 and x 104-112.
            return x < o.x + o.w && o.x < x + w && y < o.y + o.h && o.y < y + h;
        }

        public boolean insideBounds(int width, int height) {
            // A part ending exactly on the right or bottom edge still counts as inside.
            return x >= 0 && y >= 0 && x + w <= width && y + h <= height;
        }
    }

    /** The desk's width: from the station's left edge to the panel's right edge. */
    public static int screenWidth() {
        // Station 176, a 2-pixel gap, then the panel: 178 + 118 = 296.
        return PANEL_X + PANEL_W;
    }

    /**
     * The height the desk asks for: the station's own height, but never less
     * than the panel's {@link #PANEL_H}.
     */
    public static int screenHeight(int stationHeight) {
        return Math.max(stationHeight, PANEL_H);
    }

    /**
     * Width needed beyond {@code declaredWidth}: twice the desk width less the
     * declared width. Zero or negative when nothing more is needed.
     */
    public static int windowWidthNeeded(int declaredWidth) {
        // Declared 176 gives 2 * 296 - 176 = 416; declared 600 gives -8, so nothing more is
        // needed.
        return 2 * (PANEL_X + PANEL_W) - declaredWidth;
    }

    /** The 12 result slots, row-major within the panel. */
    public static int resultX(int index) {
        // Row-major: index 7 is column 1, row 1, at x 5 + 18 = 23 and y 17 + 18 = 35.
        return RESULT_X + (index % RESULT_COLS) * SLOT;
    }

    public static int resultY(int index) {
        return RESULT_Y + (index / RESULT_COLS) * SLOT;
    }

    public static final Rect TITLE = new Rect("title", 4, 4, 110, TEXT_H);

    public static final Rect PAGE = new Rect("page", 4, 55, 88, TEXT_H);
    public static final Rect PAGE_PREV = new Rect("prev", 96, 54, 8, 11);
    public static final Rect PAGE_NEXT = new Rect("next", 106, 54, 8, 11);

    public static final Rect SELECTED = new Rect("selected", 4, 68, 110, TEXT_H);
    public static final Rect MAKES = new Rect("makes", 4, 85, 28, TEXT_H);

    public static final Rect INGREDIENTS = new Rect("ingredients", 4, 101, 110, TEXT_H);

    public static final Rect CATALYST_LABEL = new Rect("catalyst", 4, 152, 110, TEXT_H);

    /** Requirement and verdict share the bottom row, side by side. */
    public static final Rect REQUIREMENT = new Rect("requirement", 4, 186, 54, TEXT_H);
    /**
     * Requirement spans x 4-58 and the verdict 62-114, a 4-pixel gap between them and 4 pixels to
     * the 118-wide edge.
     */
    public static final Rect VERDICT = new Rect("verdict", 62, 186, 52, TEXT_H);

    /** Every part the DESK draws, including the catalysts. */
    public static List<Rect> deskRegions() {
        List<Rect> out = baseRegions();
        out.add(new Rect("centre", CENTRE_X, CENTRE_Y, SLOT, SLOT));
        // Ring is 4 across, 2 down: x 32-104, y 113-149, clear of the catalysts at y 164-182.
        for (int i = 0; i < 8; i++) {
            out.add(new Rect("ring" + i,
                    RING_X + (i % RING_COLS) * SLOT, RING_Y + (i / RING_COLS) * SLOT,
                    SLOT, SLOT));
        }
        out.add(CATALYST_LABEL);
        for (int i = 0; i < 4; i++) {
            out.add(new Rect("catalyst" + i, CATALYST_X + i * SLOT, CATALYST_Y, SLOT, SLOT));
        }
        return out;
    }

    /** Every part the ATHANOR draws: a 3x3 grid, no catalysts exist. */
    public static List<Rect> athanorRegions() {
        List<Rect> out = baseRegions();
        // 3 x 3 grid: x 32-86, y 113-167.
        for (int i = 0; i < 9; i++) {
            out.add(new Rect("grid" + i,
                    GRID_X + (i % GRID_COLS) * SLOT, GRID_Y + (i / GRID_COLS) * SLOT,
                    SLOT, SLOT));
        }
        return out;
    }

    /** The parts both station layouts share. */
    private static List<Rect> baseRegions() {
        // A fresh list each call, so callers can append their own parts.
        List<Rect> out = new ArrayList<>();
        out.add(TITLE);
        for (int i = 0; i < RESULTS_PER_PAGE; i++) {
            out.add(new Rect("result" + i, resultX(i), resultY(i), SLOT, SLOT));
        }
        out.add(PAGE);
        out.add(PAGE_PREV);
        out.add(PAGE_NEXT);
        out.add(SELECTED);
        out.add(MAKES);
        // Panel-relative; AthanorMenu adds PANEL_X to place the matching menu slot.
        out.add(new Rect("output", OUTPUT_X, OUTPUT_Y, SLOT, SLOT));
        out.add(INGREDIENTS);
        out.add(REQUIREMENT);
        out.add(VERDICT);
        return out;
    }
}

/*
 * Draws each label as a rounded box filled with the lane colour and with white text, and returns
 * where the next label starts, so callers chain each draw result as the next x.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/** Draws a commit's ref labels as boxes in its lane colour. */
public class RowDrawer {
    private final DrawSurface surface;
    private final RowDrawContext context;
    private final Color fill;
    private final int pad;

    RowDrawer(DrawSurface surface, LogEntryNode node, RowDrawContext context, int scale) {
        this.surface = surface;
        this.context = context;
        fill = (Color) context.colors().get(node.lane);
        // Padding grows with the display scale: scale 2 gives 6 pixels on each side.
        pad = 3 * scale;
    }

    int width(String label) {
        return surface.gc().stringExtent(label).x + 2 * pad;
    }

    /** Returns the x after the label and a gap. */
    int draw(String label, int x, int baseLine) {
        GC gc = surface.gc();
        int width = width(label);
        gc.setBackground(fill);
        // The box starts half a padding below the row top and is one full padding shorter than the
        // row, which leaves a gap to the rows above and below.
        gc.fillRoundRectangle(x, context.y() + pad / 2, width, surface.rowHeight() - pad, 2 * pad, 2 * pad);
        gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_WHITE));
        gc.drawString(label, x + pad, baseLine, true);
        // Puts the row background back so later drawing on the same GC is not filled with the lane
        // colour.
        gc.setBackground(context.background());
        // Example at scale 1: a label 40 pixels wide gives a box 46 wide, and the next x is x +
        // 49.
        return x + width + pad;
    }
}

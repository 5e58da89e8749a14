/*
 * Paints the graph lanes of log rows. paintRows records the left edge, lets the parent start the
 * paint pass, then calls paintGraph once per row with that row's level-0 lane items and its own
 * top and bottom.
 */
package bravarix;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;

/** A log column that also paints each row's lanes (paintGraph) before the cells. */
public abstract class AbstractGraphColumn extends AbstractLogColumn<LogItemRow> {
    /** The graph's left edge in the current paint. */
    protected int graphLeft;

    protected abstract void paintGraph(List lanes, int top, int rowHeight, int bottom, int width, boolean withGraph,
                                       boolean rowInaccessible, Color rowBackground, Color[] rowBackgrounds, GC gc, Event event);

    @Override
    protected void paintRows(List rows, int x, int y, int width, int rowHeight, boolean withGraph, boolean text, Color background,
                             Color[] rowBackgrounds, GC gc, Event event) {
        // Set before super.paintRows, so paintGraph in this pass reads this pass's edge.
        graphLeft = x;
        super.paintRows(rows, x, y, width, rowHeight, withGraph, text, background, rowBackgrounds, gc, event);
        for (int i = 0; i < rows.size(); i++) {
            // Rows stack at a fixed height: with y 10 and rowHeight 20, row 2 spans 50 to 70.
            // rowBackgrounds needs at least one entry per row.
            int top = y + i * rowHeight;
            paintGraph(((LogItemRow) rows.get(i)).getEntry().getLaneItems(0), top, rowHeight, top + rowHeight, width, withGraph,
                    false, rowBackgrounds[i], rowBackgrounds, gc, event);
        }
    }
}

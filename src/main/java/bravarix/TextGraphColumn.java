/*
 * Base for graph columns that paint each row as a cell: paintColumn passes every argument
 * unchanged to paintCell, which subclasses implement.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/** A column that paints each row as a cell. */
public abstract class TextGraphColumn extends GraphColumn {
    /**
     * Gets the same arguments paintColumn received, in the same order, so a subclass draws with
     * the row's position, size, selection state, colours and GC.
     */
    protected abstract void paintCell(GraphRow row, GraphRows graphRows, int rowRelativeIndex, int x, int y, int textY, int width,
                                      int clipLimit, int rowHeight, boolean rowSelected, boolean withGraph, boolean text,
                                      Color textColor, Color foreground, GC gc, Display display, Event event);

    @Override
    protected void paintColumn(GraphRow row, GraphRows graphRows, int rowRelativeIndex, int x, int y, int textY, int width,
                               int clipLimit, int rowHeight, boolean rowSelected, boolean withGraph, boolean text,
                               Color textColor, Color foreground, GC gc, Display display, Event event) {
        paintCell(row, graphRows, rowRelativeIndex, x, y, textY, width, clipLimit, rowHeight, rowSelected, withGraph, text,
                textColor, foreground, gc, display, event);
    }
}

/*
 * Base for columns whose cells are painted by subclasses. Each cell paint first sets the graphics
 * context foreground to a theme color looked up by key, then hands every argument unchanged to
 * paintAuxCell.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

public abstract class AuxColumnRenderer extends TextGraphColumn {
    protected abstract void paintAuxCell(GraphRow row, @NotNull GraphRows graphRows, int rowRelativeIndex, int x, int y, int textY, int width, int clipLimit, int rowHeight, boolean rowSelected, boolean withGraph, boolean text, Color textColor, Color foreground, org.eclipse.swt.graphics.GC gc, Display display, Event event);

    /**
     * Final, so the keyed foreground is in place before any subclass paints. Subclasses draw in
     * that color unless they change it themselves.
     */
    @Override
    protected final void paintCell(GraphRow row, @NotNull GraphRows graphRows, int rowRelativeIndex, int x, int y, int textY, int width, int clipLimit, int rowHeight, boolean rowSelected, boolean withGraph, boolean text, Color textColor, Color foreground, org.eclipse.swt.graphics.GC gc, Display display, Event event) {
        gc.setForeground(ThemeColorResolver.getColor(auxColumnTextKey(row), display));
        paintAuxCell(row, graphRows, rowRelativeIndex, x, y, textY, width, clipLimit, rowHeight, rowSelected, withGraph, text, textColor, foreground, gc, display, event);
    }

    /**
     * Override to choose a different theme color per row. The default returns the same key for
     * every row.
     */
    @NotNull
    protected String auxColumnTextKey(GraphRow row) {
        return "graph.auxColumn.text";
    }
    
}

/*
 * Base for one column of the graph view. The layout assigns its width, skips it while it is hidden
 * or disabled, and calls the paint, measure, prepare, click, hover and text hooks below.
 */
package bravarix;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

public abstract class GraphColumn {
    /**
     * Called once per column before the per-row paintColumn calls. The default paints nothing.
     */
    protected void paintRows(List rows, int x, int y, int width, int height, boolean withGraph, boolean text, Color background, Color[] rowBackgrounds, org.eclipse.swt.graphics.GC gc, Event event) {
    }

    /**
     * A negative result asks the layout to give this column all the remaining width, and at most
     * one column may do so.
     */
    protected abstract int measureWidth(@NotNull GraphRows graphRows, int rowHeight, boolean text, org.eclipse.swt.graphics.GC gc, Display display, Event event);
    protected void handleClick(GraphRow row, int x, ClickContext context, RowRef clicked) {
    }

    protected void handleHover(GraphRow row, int x, RowRef hovered) {
    }

    protected abstract void paintColumn(GraphRow row, @NotNull GraphRows graphRows, int rowRelativeIndex, int x, int y, int textY, int width, int clipLimit, int rowHeight, boolean rowSelected, boolean withGraph, boolean text, Color textColor, Color foreground, org.eclipse.swt.graphics.GC gc, Display display, Event event);
    protected abstract void prepare();
    public abstract void appendText(GraphRow row, StringBuilder text);

    public boolean isEnabled() {
        return enabled;
    }

    protected GraphColumn() {
    }

    /**
     * Content width in pixels, not counting the 3-pixel padding on each side. Written by the
     * layout.
     */
    int width;
    boolean visible = true;
    private boolean enabled = true;
}

/*
 * Adapts GraphColumn's painting, measuring and text export to per-item hooks for LogItemRow
 * columns. paintRows only calls beginPaint, paintColumn hands each text cell to drawCell and then
 * drawItem, and prepare calls endPaint. Text export runs appendText(GraphRow) through writeItem
 * into appendText(T). Subclasses override the empty or default hooks; endPaint is the one they
 * must supply.
 */
package bravarix;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * Joins GraphColumn's calls to the log column hooks. Cell arguments keep paintColumn's order: x,
 * the row's top, text y, width, clip limit and row height.
 */
public abstract class AbstractLogColumn<T extends LogItemRow> extends GraphColumn {

    /** Negative: the column takes the width the others leave. */
    protected int computeWidth(CellRow cellRow, int level, boolean current, GC gc, Display display, Event event) {
        return -1;
    }

    /**
     * The returned value is discarded by paintRows.
     */
    protected int beginPaint(CellRow cellRow, int scale, boolean withGraph, GC gc, Display display, Event event) {
        return 0;
    }

    protected void drawCell(T item, CellRow cellRow, int level, int x, int y, int textY, int width, int clipLimit, int rowHeight,
                            boolean current, boolean withGraph, boolean selected, Color textColor, Color foreground, GC gc,
                            Display display, Event event) {
        // drawCell and drawItem take the same arguments, so a subclass can override either level.
        drawItem(item, cellRow, level, x, y, textY, width, clipLimit, rowHeight, current, withGraph, selected, textColor,
                foreground, gc, display, event);
    }

    protected void drawItem(T item, CellRow cellRow, int level, int x, int y, int textY, int width, int clipLimit, int rowHeight,
                            boolean current, boolean withGraph, boolean selected, Color textColor, Color foreground, GC gc,
                            Display display, Event event) {
    }

    protected abstract void endPaint();

    /**
     * startX and flags are not read here; by default the item's text goes through appendText into
     * writer.text.
     */
    protected void writeItem(T item, int startX, RowWriter writer, RowFlags flags) {
        appendText(item, writer.text);
    }

    public void appendText(T item, StringBuilder buffer) {
    }

    @Override
    protected int measureWidth(GraphRows graphRows, int rowHeight, boolean text, GC gc, Display display, Event event) {
        // The rows are measured as level 0, not current, so the default computeWidth gives -1.
        return computeWidth(graphRows, 0, false, gc, display, event);
    }

    @Override
    protected void paintRows(List rows, int x, int y, int width, int rowHeight, boolean withGraph, boolean text, Color background,
                             Color[] rowBackgrounds, GC gc, Event event) {
        // Only opens the pass: the rows are wrapped as GraphRows, and the scale comes from the
        // event's widget, which must be a Control or the cast throws.
        beginPaint(new GraphRows(rows), ControlMetrics.controlScale((Control) event.widget), withGraph, gc, event.display, event);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void paintColumn(GraphRow row, GraphRows graphRows, int rowRelativeIndex, int x, int y, int textY, int width,
                               int clipLimit, int rowHeight, boolean rowSelected, boolean withGraph, boolean text,
                               Color textColor, Color foreground, GC gc, Display display, Event event) {
        // Nothing is drawn when text is false; the foreground is set on gc before the hook runs.
        // rowSelected is passed as both current and selected, and rowRelativeIndex as the level.
        if (text) {
            gc.setForeground(foreground);
            drawCell((T) row, graphRows, rowRelativeIndex, x, y, textY, width, clipLimit, rowHeight, rowSelected, withGraph,
                    rowSelected, textColor, foreground, gc, display, event);
        }
    }

    @Override
    protected void prepare() {
        endPaint();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void appendText(GraphRow row, StringBuilder text) {
        // T erases to LogItemRow, so a row of another class fails here with ClassCastException.
        // Each call exports at x 0 with fresh default flags.
        writeItem((T) row, 0, new RowWriter(text), new RowFlags());
    }
}

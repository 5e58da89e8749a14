/*
 * Base for log columns that show one value per item as text. The subclass converts the value with
 * toText and fixes the column width through measureWidth, which ignores the row's contents. Items
 * with a null value draw and export nothing.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractObjectColumn extends AbstractLogColumn<LogItem> {

    protected abstract String toText(Object value);

    protected abstract int measureWidth(GC gc);

    @Override
    protected int computeWidth(@NotNull CellRow cellRow, int level, boolean current, GC gc, Display display, Event event) {
        return measureWidth(gc);
    }

    /**
     * The text is drawn from the left edge and is not shortened here.
     */
    protected void drawItem(LogItem item, @NotNull CellRow cellRow, int level, int left, int y, int textY, int width, int clipLimit, int rowHeight, boolean current, boolean withGraph, boolean selected, Color textColor, Color foreground, GC gc, Display display, Event event) {
        Object value = item.getValue();
        if (value != null) {
            gc.drawString(toText(value), left, textY);
        }
    }

    @Override
    protected void endPaint() {
    }

    public void appendText(LogItem item, StringBuilder buffer) {
        Object value = item.getValue();
        if (value != null) {
            buffer.append(toText(value));
        }
    }
}

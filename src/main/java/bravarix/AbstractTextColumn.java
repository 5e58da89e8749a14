/*
 * Base for log columns whose text a subclass derives from an item and, while drawing, from the
 * item above it. Width is the widest formatted text among the row's items. formatText, which
 * escapes the text, is applied both when sizing and when drawing, so the two agree.
 */
package bravarix;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractTextColumn extends AbstractLogColumn<LogItem> {

    @Nullable
    protected abstract String getText(@NotNull LogItem item, @Nullable LogItem itemAbove);

    protected AbstractTextColumn() {
    }

    @Override
    protected int computeWidth(@NotNull CellRow cellRow, int level, boolean current, GC gc, Display display, Event event) {
        // Holds distinct raw texts, so repeated values are measured once. The item above is passed
        // as null here, so the width ignores any text that depends on the row above.
        Set<String> texts = new HashSet<>();

        for (int i = 0; i < cellRow.getCount(); i++) {
            LogItem item = (LogItem) cellRow.getItem(i);
            if (item == null) {
                continue;
            }

            String text = getText(item, null);
            if (text == null) {
                continue;
            }

            texts.add(text);
        }

        int maxWidth = 0;
        for (String text : texts) {
            text = formatText(text);
            maxWidth = Math.max(maxWidth, gc.stringExtent(text).x);
        }
        return maxWidth;
    }

    protected void drawItem(LogItem item, @NotNull CellRow cellRow, int level, int left, int y, int textY, int width, int clipLimit, int rowHeight, boolean current, boolean withGraph, boolean selected, Color textColor, Color foreground, GC gc, Display paintDisplay, Event event) {
        // For a level above 0, the item above is at startIndex plus level minus 1; for example,
        // startIndex 5 and level 2 give index 6. At level 0 there is no item above.
        LogItem itemAbove = level > 0 ? (LogItem) cellRow.getItem(cellRow.getStartIndex() + level - 1) : null;
        String text = getText(item, itemAbove);
        if (text == null) {
            return;
        }

        drawText(text, item, left, y, textY, rowHeight, gc);
    }

    @Override
    protected void endPaint() {
    }

    public void appendText(LogItem item, StringBuilder buffer) {
        buffer.append(getText(item, null));
    }

    /**
     * Overridable hook; the default draws the formatted text from the left edge.
     */
    protected void drawText(String text, LogItem item, int left, int y, int textY, int rowHeight, GC gc) {
        gc.drawString(formatText(text), left, textY);
    }

    protected String formatText(String text) {
        return TextUtils.escape(text);
    }

}

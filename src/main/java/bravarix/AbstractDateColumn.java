/*
 * Base for log columns that show a date, which a subclass supplies through getDate. The display
 * format from DateFormats is used both to size and to draw the cell. The export format is used
 * when the item is copied as text, so the two strings may differ. Width is the widest formatted
 * date in the row, and each date is drawn flush against the cell's right edge.
 */
package bravarix;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Date column that is right-aligned within left plus width.
 */
public abstract class AbstractDateColumn extends AbstractLogColumn<LogItem> {
    /**
     * Holds the display format used for painting and sizing, and the export format used for text
     * output.
     */
    private final DateFormats dateFormats;

    @Nullable
    protected abstract Date getDate(LogItem item);

    protected AbstractDateColumn(@NotNull DateFormats dateFormats) {
        this.dateFormats = dateFormats;
    }

    @Override
    protected int computeWidth(@NotNull CellRow cellRow, int level, boolean current, GC gc, Display display, Event event) {
        // Holds distinct digit-normalized strings, so each layout is measured only once; an empty
        // row, or one with no dates, gives width 0.
        Set<String> dates = new HashSet<>();

        for (int i = 0; i < cellRow.getCount(); i++) {
            LogItem item = (LogItem) cellRow.getItem(i);
            if (item == null) {
                continue;
            }

            String date = formatDate(item);
            if (date == null) {
                continue;
            }

            // replace every digit by the same one so that only the widest layout counts
            StringBuilder normalized = new StringBuilder();
            for (int j = 0; j < date.length(); j++) {
                char ch = date.charAt(j);
                if (Character.isDigit(ch)) {
                    normalized.append("9");
                } else {
                    normalized.append(ch);
                }
            }

            // For example, 01.02.2020 and 12.11.2021 both become 99.99.9999 and share one entry.
            dates.add(normalized.toString());
        }

        int maxWidth = 0;
        for (String date : dates) {
            maxWidth = Math.max(maxWidth, gc.stringExtent(date).x);
        }
        return maxWidth;
    }

    protected void drawItem(LogItem item, @NotNull CellRow cellRow, int level, int left, int y, int textY, int width, int clipLimit, int rowHeight, boolean current, boolean withGraph, boolean selected, Color textColor, Color foreground, GC gc, Display display, Event event) {
        String date = formatDate(item);
        if (date == null) {
            return;
        }

        Point size = gc.stringExtent(date);
        // The right edge is left plus width, so the text ends there.
        int endX = left + width;

        // Example: left 10, width 80 and a text 50 pixels wide draw at x 40 and end at 90; a text
        // wider than the cell starts left of it.
        gc.drawString(date, endX - size.x, textY);
    }

    @Override
    protected void endPaint() {
    }

    public void appendText(LogItem item, StringBuilder buffer) {
        Date date = getDate(item);
        if (date == null) {
            return;
        }

        buffer.append(dateFormats.getExport().getFormat().format(date));
    }

    @Nullable
    private String formatDate(LogItem item) {
        Date date = getDate(item);
        return date != null ? dateFormats.getDisplay().format(date) : null;
    }
}

/*
 * Defines the log's four columns and hands them to CommitColumnLayout, with the message column
 * passed a second time as the focused one. The message column extends AbstractGraphRenderer. Its
 * measureRefs and measureRef hooks draw into a row and return the new right edge, so each drawing
 * step starts where the previous one stopped. The public constructor builds that column from a
 * palette and also keeps it in the message field for callers.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/** The log's columns: graph with message (focused), author, date and commit id. */
final class LogColumns extends CommitColumnLayout {
    final MessageColumn message;

    LogColumns(GraphPalette palette) {
        // Delegating to a private constructor lets one MessageColumn instance go into both the
        // column list and the message field; a super call cannot reuse an instance that was
        // created inline.
        this(new MessageColumn(palette));
    }

    private LogColumns(MessageColumn message) {
        super(List.of(message, new AuthorColumn(), new DateColumn(), new IdColumn()), message);
        this.message = message;
    }

    /** Lanes, refs, message and comment; copied as lane symbols and message. */
    static final class MessageColumn extends AbstractGraphRenderer {
        /**
         * Used both by the renderer and by every GraphContext this column creates, so both measure
         * lanes with the same geometry.
         */
        private static final GraphDrawSettings SETTINGS = new GraphDrawSettings(14, 4, 2);
        private final GraphPalette palette;

        MessageColumn(GraphPalette palette) {
            super(SETTINGS, RowDrawer::new);
            this.palette = palette;
        }

        @Override
        protected GraphContext createGraphContext() {
            // Each call builds a fresh context from the inherited graphLeft, the shared settings
            // and the palette given at construction.
            return new GraphContext(graphLeft, SETTINGS, palette);
        }

        /** Draws the message, cut with an ellipsis to the width, and returns its right edge. */
        @Override
        protected int measureRefs(LogItem item, int left, int textY, int rowHeight, int width, GC gc, Color color, Color secondary,
                                  Display display, RowDrawContext context, RefLayout refLayout, Event event) {
            String message = TextUtils.escape(item.getEntry().message);
            String text = message;
            // Shortens the message one character at a time, re-measuring each candidate. For
            // "abcdef" the candidates are "abcde…", then "abcd…", and so on. At n = 1 the
            // candidate is "…" alone, and the loop stops there even if that still exceeds the
            // width. An empty message skips the loop.
            for (int n = message.length(); n > 0 && gc.stringExtent(text).x > width; n--) {
                text = message.substring(0, n - 1) + "\u2026";
            }
            gc.setForeground(color);
            gc.drawString(text, left, textY, true);
            // The edge is measured on the text actually drawn, so anything drawn after the message
            // starts right after the ellipsis.
            return left + gc.stringExtent(text).x;
        }

        /** Ref labels before the message (one "N refs" box if too wide), the comment after it. */
        @Override
        protected int measureRef(LogItem item, int left, int textY, int rowHeight, int width, GC gc, Color color, Color secondary,
                                 Display display, RowDrawContext context, RefLayout refLayout, Event event, CommitMarkers markers,
                                 MessagePosition position) {
            // Nothing is drawn at a position without markers, and returning left unchanged lets
            // the next step continue at the same x.
            if (!markers.at(position)) {
                return left;
            }
            // After the message only the comment is drawn, in the secondary colour; ref labels are
            // handled below.
            if (position == MessagePosition.AFTER_MESSAGE) {
                Comment comment = refLayout.getCommentOf(item);
                if (comment == null) {
                    return left;
                }
                gc.setForeground(secondary);
                gc.drawString(comment.text(), left, textY, true);
                return left + gc.stringExtent(comment.text()).x;
            }
            RowDrawer drawer = refLayout.createDrawer(new DrawSurface(gc, rowHeight), item.getEntry(), context, context.scale());
            List<String> labels = new ArrayList<>();
            int total = 0;
            // Each ref pair's label text comes from context.drawers(), and the row drawer's widths
            // are summed to decide whether all labels fit.
            for (Object ref : refLayout.getRefPairs(item)) {
                labels.add((String) context.drawers().get(ref));
                total += drawer.width(labels.getLast());
            }
            // Example: labels 40, 50 and 60 wide total 150; with width 200 and lane width 120 the
            // limit is 120, so they collapse into one "3 refs" label.
            if (total > Math.min(width, refLayout.getLaneWidth())) {
                labels = List.of(labels.size() + " refs");
            }
            for (String label : labels) {
                // draw returns the next x, so labels are laid out left to right without
                // overlapping.
                left = drawer.draw(label, left, textY);
            }
            return left;
        }

        @Override
        protected void writeItem(LogItem item, int startX, RowWriter writer, RowFlags flags) {
            // The inherited part comes first, then a two-unit gap and the message as stored in the
            // entry, neither escaped nor shortened.
            super.writeItem(item, startX, writer, flags);
            writer.appendGap(2);
            writer.append(item.getEntry().message);
        }
    }

    static final class AuthorColumn extends AbstractTextColumn {
        @Override
        protected String getText(LogItem item, LogItem itemAbove) {
            return item.getEntry().author;
        }
    }

    static final class DateColumn extends AbstractDateColumn {
        DateColumn() {
            // The first pattern goes to the minute; the second adds seconds and the zone offset.
            super(new DateFormats("yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss Z"));
        }

        @Override
        protected Date getDate(LogItem item) {
            return item.getEntry().date;
        }
    }

    static final class IdColumn extends AbstractObjectColumn {
        @Override
        protected String toText(Object value) {
            // The cast relies on the column's value being an ObjectId, as LogItem.getValue
            // returns. Eight digits match measureWidth below.
            return ((ObjectId) value).abbreviate(8).name();
        }

        /** Eight of the widest hex digit. */
        @Override
        protected int measureWidth(GC gc) {
            // Sizing for the widest digit fits any eight-digit id in a proportional font. For
            // example, a widest digit of 7 pixels gives 56.
            int width = 0;
            for (char c : "0123456789abcdef".toCharArray()) {
                width = Math.max(width, gc.stringExtent(String.valueOf(c)).x);
            }
            return 8 * width;
        }
    }
}

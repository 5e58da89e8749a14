package bravarix;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/** Paints one row's lane lines; the commit dots are drawn with the cell (LogEntryNode.drawGraph). */
public final class RowPainter {
    private RowPainter() {
    }

    /** Returns the graph's width. */
    static int paintRow(List lanes, int top, int rowHeight, int width, boolean inaccessible, GC gc, GraphDrawSettings settings,
                        GraphContext context, Color[] backgrounds, GraphPainter painter) {
        int scale = painter.scale;
        int middle = top + rowHeight / 2;
        int bottom = top + rowHeight;
        for (Object o : lanes) {
            LaneItem lane = (LaneItem) o;
            int x = context.laneX(lane.column, scale);
            // Lines to or from the dot run between column x and dot x.
            int dot = context.laneX(lane.dot, scale);
            // One line per shape bit (UP, TO_DOT, DOWN, FROM_DOT) as x1, y1, x2, y2.
            int[][] lines = {{x, top, x, middle}, {x, top, dot, middle}, {x, middle, x, bottom}, {dot, middle, x, bottom}};
            for (int bit = 0; bit < lines.length; bit++) {
                // Bit i of shape selects lines[i]; shape 5 draws UP and DOWN, a straight
                // pass-through.
                if ((lane.shape & 1 << bit) != 0) {
                    int[] l = lines[bit];
                    painter.line(l[0], l[1], l[2], l[3], context.laneColor(lane.column), settings.lineWidth() * scale);
                }
            }
        }
        // Counts every lane: 3 lanes, lane width 8 and scale 2 give 48.
        return lanes.size() * settings.laneWidth() * scale;
    }
}

package bravarix;

import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/** Lays out (returning the graph's x) and paints log rows; row index is painted at y = index * rowHeight. */
public interface GraphRowPainter {
    /**
     * Returns the x where the graph starts; pixels is the width available.
     */
    int layout(GraphRows graphRows, int pixels, int rowHeight, boolean text, GC gc, Display display, Event event);

    /**
     * index is the log index of the first of rows, so that row is drawn at y = index * rowHeight.
     */
    void paint(List rows, GraphRows graphRows, Set selected, int index, int clipLimit, int height, int rowHeight, boolean text,
               boolean withGraph, GraphPalette palette, GC gc, Display display, Event event);

    /** Called after a paint. */
    void prepare();

    void handleClick(GraphRow row, int x, ClickContext context, RowRef clicked);

    void appendText(GraphRow row, StringBuilder text);

    void handleHover(GraphRow row, int x, RowRef hovered);
}

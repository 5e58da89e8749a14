/*
 * Paints the graph-and-message column of the log, one row per item, and records flags for each
 * item. Each paint runs beginPaint, then paintGraph and drawItem for each row, then endPaint.
 * beginPaint builds a fresh graph context, caches and painter that drawItem and paintGraph share,
 * and endPaint releases them, so these are only valid between the two calls. Within a row,
 * drawItem moves a left cursor rightwards and a right bound leftwards as the ref hooks report the
 * space they used. The ref layout starts with empty ref and comment providers until setRefLayout
 * installs real ones.
 */
package bravarix;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractGraphRenderer extends AbstractGraphColumn {

    /**
     * Holds the row flags built by the latest drawItem for each item; the map is cleared at the
     * start of every paint.
     */
    private final Map<LogItem, Object> itemFlags = new HashMap<>();
    private final GraphDrawSettings layoutSettings;

    @NotNull
    private final RefSource refSource;

    /**
     * Replaced by setRefLayout; the constructor's default has no size control.
     */
    private LayoutSettings refLayout;
    private RowCache rowDrawerCache;
    private RowCache laneCache;
    private RowCache colorCache;
    private GraphContext graphContext;
    private boolean hideAuthorColumn;
    private boolean hideDateColumn;
    /**
     * Width returned by the last graph row painting; it is set only when the graph is drawn.
     */
    private int graphWidth;
    private GraphPainter graphPainter;

    /**
     * Receives the free span between the two ref groups as availableWidth and returns the x where
     * its content ends; drawItem adds a small gap after that x.
     */
    protected abstract int measureRefs(LogItem item, int left, int textY, int rowHeight,
                                       int availableWidth, GC gc,
                                       Color colorBackground, Color colorForeground,
                                       Display display, RowDrawContext drawContext, RefLayout refLayout,
                                       Event event);

    @NotNull
    protected abstract GraphContext createGraphContext();

    protected AbstractGraphRenderer(
            @NotNull GraphDrawSettings layoutSettings,
            @NotNull RefSource refSource) {
        refLayout = new LayoutSettings(RefProvider.empty(), CommentProvider.empty(), refSource);

        this.layoutSettings = layoutSettings;
        this.refSource = refSource;
    }

    @Override
    protected int beginPaint(@NotNull CellRow cellRow, int scale, boolean withGraph, GC gcDraw, Display drawDisplay, Event event) {

        // A new context is created for each paint, and the caches below are built on it, so it
        // must be created first.
        graphContext = createGraphContext();

        int displayScale = ControlMetrics.displayScale(drawDisplay);

        rowDrawerCache = new RowDrawerCache(true, displayScale);
        laneCache = new LaneCache(graphContext, displayScale);
        colorCache = new ColorCache(graphContext, scale, displayScale);
        // Flags from the previous paint are dropped here; drawItem fills the map again for each
        // item.
        itemFlags.clear();

        hideAuthorColumn = LogGraphBase.authorColumnOption.isEnabled();
        hideDateColumn = LogGraphBase.dateColumnOption.isEnabled();

        graphPainter = new GraphPainter(gcDraw);

        return -1;
    }

    @Override
    protected void paintGraph(List lanes, int top, int rowHeight, int bottom, int availableWidth, boolean withGraph, boolean rowInaccessible, Color rowBackground, Color[] itemBackgrounds, GC gcDraw, Event event) {
        if (lanes.isEmpty()) {
            return;
        }

        // Without the graph nothing is painted here, and graphWidth keeps its previous value.
        if (withGraph) {
            graphWidth = RowPainter.paintRow(lanes, top, rowHeight, availableWidth, rowInaccessible, gcDraw, layoutSettings, graphContext, itemBackgrounds, graphPainter);
        }
    }

    protected void drawItem(LogItem item, @NotNull CellRow cellRow, int level, int left, int y, int textY, int width, int clipLimit, int rowHeight, boolean current, boolean withGraph, boolean selected, Color textColor, Color foreground, GC gc, Display display, Event event) {

        Control control = (Control) event.widget;

        RowDrawContext drawContext = new RowDrawContext(left, y, selected,
                gc.getBackground(), graphContext, rowDrawerCache, laneCache, colorCache, ControlMetrics.controlScale(control));

        LogEntryNode node = item.getEntry();

        RowFlagsBuilder flags = new RowFlagsBuilder();

        // currentLeft only grows, because each drawn part pushes later parts to the right.
        int currentLeft = left;

        // endOfRecord is left plus width, the right edge used for the front and back refs.
        int endOfRecord = left + width;

        // The graph is drawn only when the date-column option is not enabled, and its returned
        // width moves the cursor.
        if (!hideDateColumn) {
            currentLeft += node.drawGraph(rowHeight, withGraph, gc, refLayout, drawContext, true, flags);
        }

        Color highlightedBackground = graphContext.getHighlightBackground(node, current);
        // Falls back to the text colour when the context gives no highlight.
        if (highlightedBackground == null) {
            highlightedBackground = textColor;
        }

        // Before-message refs start at currentLeft and may use all the space to the row end. The
        // base hook returns left, so it takes no space unless overridden.
        int leftOfMessage = measureRef(item, currentLeft, textY, rowHeight, endOfRecord - currentLeft, gc, highlightedBackground, foreground, display, drawContext, refLayout, event,
                node.getCommitMarkers(), MessagePosition.BEFORE_MESSAGE);

        // In-front-of-author refs are measured backwards from endOfRecord; the base hook returns
        // that edge unchanged.
        int rightOfMessage = measureRefFront(item, endOfRecord, textY, rowHeight, gc, highlightedBackground, foreground, display, drawContext, refLayout, event,
                node.getCommitMarkers(), MessagePosition.IN_FRONT_OF_AUTHOR);

        // Example: leftOfMessage 40, measureRefs returning 160 and display scale 2 give 166 as the
        // start of the after-message refs.
        if (!hideAuthorColumn) {
            // keep a gap of three scaled pixels after the measured part
            leftOfMessage = measureRefs(item, leftOfMessage, textY, rowHeight, rightOfMessage - leftOfMessage, gc, highlightedBackground, foreground, display, drawContext, refLayout, event)
                    + 3 * ControlMetrics.displayScale(display);
        }

        // After-message refs get what is left between the end of the message and rightOfMessage;
        // the returned position is not used.
        measureRef(item, leftOfMessage, textY, rowHeight, rightOfMessage - leftOfMessage, gc, highlightedBackground, foreground, display, drawContext, refLayout, event,
                node.getCommitMarkers(), MessagePosition.AFTER_MESSAGE);

        // The flags are stored after all parts have been drawn, so they record everything set
        // during this row.
        itemFlags.put(item, flags.build());
    }

    @Override
    protected void endPaint() {
        // The context is dropped here; the caches still refer to it until the next beginPaint
        // replaces them.
        graphContext = null;
        if (graphPainter != null) {
            graphPainter.dispose();
        }
    }

    /**
     * Only forwards to writeFlags; subclasses may override this to write more.
     */
    protected void writeItem(@NotNull LogItem entry, int previousPaintWidth, @NotNull RowWriter writer, RowFlags flags) {
        writeFlags(entry, previousPaintWidth, writer, flags);
    }

    protected int measureRef(LogItem item, int left, int textY, int rowHeight,
                             int availableWidth, GC gc,
                             Color colorBackground, Color colorForeground,
                             Display display, RowDrawContext drawContext, RefLayout refLayout,
                             Event event, @NotNull CommitMarkers markers, MessagePosition messagePosition) {
        return left;
    }

    protected int measureRefFront(LogItem item, int right, int textY, int rowHeight, GC gc,
                                  Color colorBackground, Color colorForeground,
                                  Display display, RowDrawContext drawContext, RefLayout refLayout,
                                  Event event, @NotNull CommitMarkers markers, MessagePosition messagePosition) {
        return right;
    }

    /**
     * Writes each lane item of the entry from startX on, with a two-unit gap between items but
     * none after the last. Any incomplete item marks the shared flags as incomplete, and later
     * complete items never set them back.
     */
    protected void writeFlags(@NotNull LogItem item, int startX, @NotNull RowWriter writer, @NotNull RowFlags flags) {
        List<LaneItem> laneItems = item.getEntry().getLaneItems(startX);
        for (Iterator<LaneItem> iterator = laneItems.iterator(); iterator.hasNext(); ) {
            LaneItem laneItem = iterator.next();
            laneItem.write(writer);
            if (!laneItem.isComplete()) {
                flags.setComplete(false);
            }
            if (iterator.hasNext()) {
                writer.appendGap(2);
            }
        }
    }

    /**
     * Builds new layout settings on each call, so earlier settings are dropped; sizeControl must
     * be set before any width query, because those queries read it.
     */
    public void setRefLayout(RefProvider refProvider, CommentProvider commentProvider, Control sizeControl) {
        refLayout = new LayoutSettings(refProvider, commentProvider, refSource);
        refLayout.sizeControl = sizeControl;
    }

    @Override
    protected void writeItem(@NotNull LogItemRow logItemRow, int startX, @NotNull RowWriter writer, RowFlags flags) {
        // Bridges the row-typed override to the item-typed overload; the cast requires the row to
        // be a LogItem.
        writeItem((LogItem) logItemRow, startX, writer, flags);
    }

    @Override
    protected void drawCell(LogItemRow logItemRow, @NotNull CellRow cellRow, int level, int left, int y, int textY, int width, int clipLimit, int rowHeight, boolean current, boolean withGraph, boolean selected, Color textColor, Color foreground, GC gc, Display display, Event event) {
        // Uses the same cast as writeItem, so cells are drawn only for LogItem rows.
        this.drawItem((LogItem) logItemRow, cellRow, level, left, y, textY, width, clipLimit, rowHeight, current, withGraph, selected, textColor, foreground, gc, display, event);
    }
}

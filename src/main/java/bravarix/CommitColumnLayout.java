/*
 * Lays out a horizontal strip of graph columns and drives their painting, clicks, hovers,
 * preparation and text copy. layout must run before paint and the pointer handlers, because it
 * assigns each column's width and reads the background mode that paint uses. Only columns that are
 * both visible and enabled take part. Each one occupies a slot of its width plus 3 pixels of
 * padding on either side, and iterateColumns walks these slots left to right from x 0, so painting
 * and hit testing agree on positions.
 */
package bravarix;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.IntProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

public abstract class CommitColumnLayout implements GraphRowPainter {

    /**
     * Mode 1 (alternating rows) on Mac and mode 3 (focused column bright, others dimmed)
     * elsewhere. layout passes this value as the fallback when it reads the setting.
     */
    public static final int defaultBackgroundMode = Platform.isMac() ? 1 : 3;
    
    /**
     * A copy of the constructor's list, so later changes to the caller's list do not move columns.
     * The elements are GraphColumn instances.
     */
    private final List columns;
    private final GraphColumn focusedColumn;
    /**
     * Set by each layout call from the setting and used by the paint calls that follow.
     */
    private int backgroundMode;

    protected CommitColumnLayout(List columns, GraphColumn focusedColumn) {
        Check.assertTrue(columns.contains(focusedColumn));
        this.columns = new ArrayList<>(columns);
        this.focusedColumn = focusedColumn;
    }

    @Override
    public final int layout(GraphRows graphRows, int pixels, int rowHeight, boolean text, org.eclipse.swt.graphics.GC gc, Display display, Event event) {
        // totalWidth is the width so far, including padding. result is the x where the
        // AbstractGraphRenderer column's content starts, and it stays 0 if there is no such
        // column.
        int totalWidth = 0;
        int result = 0;
        GraphColumn unknownWidthColumn = null;
        for (Iterator it = columns.iterator(); it.hasNext(); ) {
            GraphColumn column = (GraphColumn)it.next();
            if (!column.visible || !column.isEnabled()) {
                continue;
            }

            // Each column gets 3 pixels of padding on both sides.
            totalWidth += 3;
            // Recorded after the left padding, so the value is the content's x. Example: a
            // 40-pixel column followed by the graph gives 3 + 40 + 3 + 3 = 49.
            if (column instanceof AbstractGraphRenderer) {
                result = totalWidth;
            }

            int columnWidth = column.measureWidth(graphRows, rowHeight, text, gc, display, event);
            // A negative width asks for all the remaining space, and only one column may ask for
            // it.
            if (columnWidth >= 0) {
                column.width = columnWidth;
                totalWidth += columnWidth;
            } else {
                Check.assertTrue(unknownWidthColumn == null);
                unknownWidthColumn = column;
            }
            totalWidth += 3;
        }

        if (unknownWidthColumn != null) {
            // totalWidth already includes this column's 6 pixels of padding. Example: pixels 500
            // and totalWidth 206 give a width of 294; a window narrower than totalWidth gives 0.
            unknownWidthColumn.width = Math.max(0, pixels - totalWidth);
        }

        // Read on every layout call, so a changed setting takes effect at the next layout.
        backgroundMode = graphBackgroundProp.getValue(defaultBackgroundMode);

        return result;
    }

    @Override
    public void paint(List rows, GraphRows graphRows, Set selectedRows, int index, int clipLimit, int height, int rowHeight, boolean text, boolean withGraph, GraphPalette palette, org.eclipse.swt.graphics.GC gc, Display display, Event event) {
        // Y of the first painted row, derived from the index of the first row in rows.
        final int rowsStart = index * rowHeight;
        // Saved so the per-column clips set below can be undone after all columns are painted.
        Rectangle clipping = gc.getClipping();
        iterateColumns(0, (column, columnIndex, focusedColumnIndex, visibleIndex, prevColumnXEnd) -> {
            int slotWidth = column.width + 6;

            // Clipping to the slot keeps each column's painting out of its neighbours.
            gc.setClipping(prevColumnXEnd, rowsStart, slotWidth, height);

            // Backgrounds cover the whole slot, padding included. The returned colors are each
            // row's final background, reused for text below.
            Color[] rowBackgrounds = paintRowBackgrounds(prevColumnXEnd, slotWidth, rowsStart, rows, selectedRows, index, height, rowHeight,
                    palette.getBackground(), palette.getAlternateBackground(), palette.getSelectionBackground(), gc,
                    columnIndex, focusedColumnIndex, backgroundMode);

            column.paintRows(rows, prevColumnXEnd + 3, rowsStart, column.width, rowHeight, withGraph, text,
                    palette.getBackground(), rowBackgrounds, gc, event);

            // Vertical offset that centres the font in a row: rowHeight 20 and font height 14 give
            // 3.
            int textY = (rowHeight - event.gc.getFontMetrics().getHeight()) / 2;

            int rowYEnd = rowsStart;
            // Stops at the bottom of the painted area or at the last row, whichever comes first.
            for (int rowRelativeIndex = 0; rowYEnd < rowsStart + height && rowRelativeIndex < rows.size(); rowYEnd += rowHeight, rowRelativeIndex++) {
                GraphRow row = (GraphRow)rows.get(rowRelativeIndex);

                final boolean rowSelected = selectedRows.contains(row);
                // The selected text color for selected rows, otherwise the normal text color.
                Color textColor = rowSelected ? palette.getSelectedTextColor() : palette.getTextColor();
                Color foreground = rowSelected ? palette.getSelectedTextColor() : palette.getSecondaryTextColor();
                // Set to the row's final background so that text drawn by the column matches it.
                gc.setBackground(rowBackgrounds[rowRelativeIndex]);

                column.paintColumn(row, graphRows, rowRelativeIndex, prevColumnXEnd + 3, rowYEnd, rowYEnd + textY, column.width, clipLimit, rowHeight, rowSelected, withGraph, text, textColor, foreground, gc, display, event);
            }

        });
        // Restores the clip saved before the column loop.
        gc.setClipping(clipping);
    }

    /**
     * Returns each row's final background, indexed like rows.
     */
    public static Color[] paintRowBackgrounds(final int startX, int columnWidth, int rowsStart, List rows, Set selectedRows, int index, int fillHeight, int rowHeight, Color colorBackground, Color colorBackgroundSecondary, Color colorSelectionBackground, org.eclipse.swt.graphics.GC gc, int columnIndex, int focusedColumnIndex, int backgroundMode) {
        // Each mode fills the base background first, then selected rows are painted over it. Modes
        // 0, 2 and 3 fill the full fillHeight, while mode 1 fills only one row per entry in rows.
        // Any other mode fills nothing and leaves the entries of unselected rows null.
        Color[] rowBackgrounds = new Color[rows.size()];
        if (backgroundMode == 0) {
            gc.setBackground(colorBackground);
            gc.fillRectangle(startX, rowsStart, columnWidth, fillHeight);
            Arrays.fill(rowBackgrounds, colorBackground);
        } else if (backgroundMode == 1) {
            int rowYEnd;
            rowYEnd = rowsStart;
            for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
                // Parity uses the absolute row number index + rowIndex, so stripes stay with their
                // rows as the view scrolls. Example: index 5 and rowIndex 0 give 5, which is odd,
                // so the row gets the secondary color.
                Color rowBackground = (index + rowIndex) % 2 == 1 ? colorBackgroundSecondary : colorBackground;
                gc.setBackground(rowBackground);
                rowBackgrounds[rowIndex] = rowBackground;
                gc.fillRectangle(startX, rowYEnd, columnWidth, rowHeight);
                rowYEnd += rowHeight;
            }
        } else if (backgroundMode == 2 || backgroundMode == 3) {
            Color columnBackground;
            if (backgroundMode == 2) {
                // Alternates by distance from the focused column: with focused index 2, columns 0,
                // 2 and 4 get the main color and columns 1 and 3 the secondary. With a focused
                // index of -1, odd columns get the main color.
                columnBackground = Math.abs(focusedColumnIndex - columnIndex) % 2 != 1 ? colorBackground : colorBackgroundSecondary;
            } else {
                // Only the focused column gets the main color. When no focused column is visible,
                // every column gets the secondary color.
                columnBackground = columnIndex == focusedColumnIndex ? colorBackground : colorBackgroundSecondary;
            }

            gc.setBackground(columnBackground);
            gc.fillRectangle(startX, rowsStart, columnWidth, fillHeight);
            Arrays.fill(rowBackgrounds, columnBackground);
        }

        int rowYEnd;
        rowYEnd = rowsStart;
        // Runs after the base fill, so the selection color covers it, and the array records that
        // color.
        for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
            GraphRow row = (GraphRow)rows.get(rowIndex);

            if (selectedRows.contains(row)) {
                gc.setBackground(colorSelectionBackground);
                gc.fillRectangle(startX, rowYEnd, columnWidth, rowHeight);
                rowBackgrounds[rowIndex] = colorSelectionBackground;
            }

            rowYEnd += rowHeight;
        }
        return rowBackgrounds;
    }

    @Override
    public void prepare() {
        // Hidden or disabled columns are not prepared.
        for (Object o : columns) {
            GraphColumn column = (GraphColumn)o;
            if (!column.visible || !column.isEnabled()) {
                continue;
            }

            column.prepare();
        }
    }

    @Override
    public final void handleClick(@NotNull GraphRow row, int x, @NotNull ClickContext context, @NotNull RowRef clicked) {
        iterateColumns(0, (column, columnIndex, focusedColumnIndex, visibleIndex, prevColumnXEnd) -> {
            // Slot bounds are inclusive at both ends, so an x on the border between two slots
            // reaches both columns. x is passed on as given, measured from the strip's left edge.
            if (prevColumnXEnd <= x && x <= prevColumnXEnd + column.width + 6) {
                column.handleClick(row, x, context, clicked);
            }
        });
    }

    @Override
    public void appendText(@NotNull GraphRow row, StringBuilder text) {
        boolean empty = true;
        for (Iterator it = columns.iterator(); it.hasNext(); ) {
            GraphColumn column = (GraphColumn) it.next();
            if (!column.visible || !column.isEnabled()) {
                continue;
            }

            // Tabs go only between visible columns, and the newline is appended even when no
            // column is visible. Example: three columns give "a\tb\tc\n".
            if (!empty) {
                text.append('\t');
            }

            column.appendText(row, text);

            empty = false;
        }

        text.append('\n');
    }

    @Override
    public void handleHover(@NotNull GraphRow row, int x, RowRef hoveredRowRef) {
        iterateColumns(0, (column, columnIndex, focusedColumnIndex, visibleIndex, prevColumnXEnd) -> {
            if (prevColumnXEnd <= x && x <= prevColumnXEnd + column.width + 6) {
                // Hover x is made relative to the slot's left edge, padding included.
                column.handleHover(row, x - prevColumnXEnd, hoveredRowRef);
            }
        });
    }

    public int getBackgroundMode() {
        return backgroundMode;
    }

    /**
     * Makes two passes with the same visibility filter. The first finds the focused column's
     * position among the included columns, or -1 if it is hidden or disabled. The second calls
     * back with each slot's left x, advancing by width plus 6. columnIndex and visibleIndex always
     * match here.
     */
    private void iterateColumns(final int startX, ColumnIterator callback) {
        int columnRelativeNumber = 0;
        int focusedColumnRelativeIndex = -1;
        Iterator firstPass = columns.iterator();
        while (firstPass.hasNext()) {
            GraphColumn column = (GraphColumn)firstPass.next();
            if (!column.visible || !column.isEnabled()) {
                continue;
            }

            if (column == focusedColumn) {
                focusedColumnRelativeIndex = columnRelativeNumber;
            }
            columnRelativeNumber++;
        }

        int columnIndex = 0;
        int visibleIndex = 0;
        int prevColumnXEnd = startX;
        Iterator secondPass = columns.iterator();
        while (secondPass.hasNext()) {
            GraphColumn column = (GraphColumn)secondPass.next();
            if (!column.visible || !column.isEnabled()) {
                continue;
            }

            callback.iterate(column, columnIndex, focusedColumnRelativeIndex, visibleIndex, prevColumnXEnd);

            columnIndex++;
            visibleIndex++;
            prevColumnXEnd += column.width + 6;
        }
    }

    /**
     * Debug settings shared by every layout instance. The drawing flags are exposed to subclasses.
     */
    protected static final BooleanProperty skipDrawingTextProp = new SkipDrawingTextProperty();
    static final BooleanProperty skipPreparingTextProp = new SkipPreparingTextProperty();
    protected static final BooleanProperty skipDrawingGraphProp = new SkipDrawingGraphProperty();
    /**
     * Read in layout to choose the background mode.
     */
    private static final IntProperty graphBackgroundProp = new GraphBackgroundProperty();
}

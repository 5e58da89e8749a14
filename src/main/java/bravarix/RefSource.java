/*
 * Makes a RowDrawer for one log entry on a draw surface.
 */
package bravarix;

public interface RefSource {
    RowDrawer createDrawer(DrawSurface drawSurface, LogEntryNode record, RowDrawContext drawContext, int scale);
}

package bravarix;

import org.eclipse.swt.graphics.Color;

/** What drawing one row's graph cell needs: its origin, background and the paint's caches. */
public record RowDrawContext(int x, int y, boolean selected, Color background, GraphContext context, RowCache drawers,
                             RowCache lanes, RowCache colors, int scale) {
}

/*
 * Wraps a GC for drawing antialiased graph lines. The constructor saves the GC's antialias and
 * line width and then turns antialiasing on; dispose puts both values back.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

/** Draws smooth graph lines; dispose gives the GC its antialias and line width back. */
public class GraphPainter {
    final int scale;
    private final GC gc;
    private final int antialias;
    private final int lineWidth;

    public GraphPainter(GC gc) {
        this.gc = gc;
        scale = ControlMetrics.displayScale((Display) gc.getDevice());
        antialias = gc.getAntialias();
        lineWidth = gc.getLineWidth();
        gc.setAntialias(SWT.ON);
    }

    void line(int x1, int y1, int x2, int y2, Color color, int width) {
        gc.setForeground(color);
        gc.setLineWidth(width);
        gc.drawLine(x1, y1, x2, y2);
    }

    /**
     * Restoring is skipped on a disposed GC, because SWT throws when attributes are set on one.
     */
    public void dispose() {
        if (!gc.isDisposed()) {
            gc.setAntialias(antialias);
            gc.setLineWidth(lineWidth);
        }
    }
}

/*
 * Turns monitor zoom percentages into whole scale factors, for the primary monitor or for the
 * monitor that holds a control.
 */
package bravarix;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

// Scale factors in whole steps: 1 = 100%, 2 = 200%.
public final class ControlMetrics {

    public static int displayScale(Display display) {
        return scale(display.getPrimaryMonitor().getZoom());
    }

    public static int controlScale(Control control) {
        return scale(control.getMonitor().getZoom());
    }

    private static int scale(int zoom) {
        // Rounds to the nearest step and never goes below 1: zoom 150 gives 2, 125 gives 1, and 40
        // gives 1.
        return Math.max(1, Math.round(zoom / 100f));
    }
}

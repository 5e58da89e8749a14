/*
 * Built from storage, a display and a context; setLevel takes an int level.
 */
package bravarix;

import org.eclipse.swt.widgets.Display;

public final class Notifier {
    public Notifier(Storage storage, Display display, Context context) {
    }

    public void setLevel(int level) {
    }
}

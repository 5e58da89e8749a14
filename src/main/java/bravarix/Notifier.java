package bravarix;

import org.eclipse.swt.widgets.Display;

public final class Notifier {
    private int level;

    public Notifier(Storage storage, Display display, Context context) {
    }

    public void setLevel(int level) {
        this.level = level;
    }
}

package bravarix;

import org.eclipse.swt.widgets.Shell;

// The shell a dialog is parented on; null when no shell of the application is active.
public final class UiContext {

    private final Shell shell;

    /**
     * Null is allowed and means no active shell.
     */
    public UiContext(Shell shell) {
        this.shell = shell;
    }

    public Shell getShell() {
        return shell;
    }
}

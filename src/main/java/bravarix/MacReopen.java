package bravarix;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** On macOS, activating the application (dock icon) with no visible window runs reopen. */
public final class MacReopen {
    public static void install(Display display, Runnable reopen) {
        if (!Platform.isMac()) {
            return;
        }
        // Off macOS no listener is installed. On macOS, reopen runs only when no shell at all is
        // visible, hidden ones included.
        display.addListener(SWT.Activate, e -> {
            if (Arrays.stream(display.getShells()).noneMatch(Shell::isVisible)) {
                reopen.run();
            }
        });
    }
}

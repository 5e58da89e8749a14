package bravarix;

import org.eclipse.swt.widgets.Display;

/** Adjusts a new display; ApplicationStarter.createDisplay makes one from the class it is given. */
public class DisplayCustomizer {
    public void customize(Display display, AppDirs dirs) {
        // The setter is static, so it applies to the whole SWT application, not just this display.
        Display.setAppVersion(AppInfo.get().getVersion());
    }
}

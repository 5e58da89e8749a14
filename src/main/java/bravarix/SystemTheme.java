/*
 * Picks light, dark or high-contrast from the display; high contrast is checked first and wins
 * over dark.
 */
package bravarix;

import org.eclipse.swt.widgets.Display;

public enum SystemTheme {
    LIGHT, DARK, HIGH_CONTRAST;

    public static SystemTheme detect(Display display) {
        if (display.getHighContrast()) {
            return HIGH_CONTRAST;
        }
        return Display.isSystemDarkTheme() ? DARK : LIGHT;
    }
}

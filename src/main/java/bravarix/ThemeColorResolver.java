package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public final class ThemeColorResolver {

    private static volatile ColorTheme theme;

    public static void setTheme(ColorTheme theme) {
        ThemeColorResolver.theme = theme;
    }

    // A key without a theme colour falls back to the list background or foreground system colour.
    public static Color getColor(String key, Display display) {
        // Read once into a local so a concurrent setTheme cannot change it between the null check
        // and use.
        ColorTheme current = theme;
        Color color = current != null ? current.getColor(key) : null;
        if (color != null) {
            return color;
        }
        // The suffix test is case-sensitive: "row.Background" gets the foreground colour.
        return display.getSystemColor(key.endsWith("background") ? SWT.COLOR_LIST_BACKGROUND : SWT.COLOR_LIST_FOREGROUND);
    }
}

package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public final class BaseTheme {

    // Light or dark by the system theme; also switches the Colors palette.
    public static ColorTheme create(Display display) {
        boolean dark = Display.isSystemDarkTheme();
        // Switch the shared palette first, so colours taken from Colors after this call match this
        // theme's darkness.
        Colors.use(dark);
        ColorTheme theme = new ColorTheme(dark);
        theme.setColor("background", dark ? new Color(43, 43, 43) : new Color(255, 255, 255));
        theme.setColor("foreground", dark ? new Color(220, 220, 220) : new Color(20, 20, 20));
        return theme;
    }
}

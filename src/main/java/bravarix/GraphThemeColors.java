/*
 * Registers the graph's theme keys that GraphPalette resolves later. The background copies the
 * theme's own background, and auxiliary text gets a system grey chosen by whether the theme is
 * dark.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public final class GraphThemeColors {

    public static void register(ColorTheme theme, Display display) {
        theme.setColor("graph.background", theme.getColor("background"));
        theme.setColor("graph.auxColumn.text", display.getSystemColor(theme.isDark() ? SWT.COLOR_GRAY : SWT.COLOR_DARK_GRAY));
        theme.setColor("graph.selection.background", Colors.selectionBackground);
        theme.setColor("graph.node", Colors.accent);
    }
}

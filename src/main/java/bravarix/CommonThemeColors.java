/*
 * Adds the shared theme keys, taken from the current Colors palette.
 */
package bravarix;

public final class CommonThemeColors {

    public static void register(ColorTheme theme) {
        theme.setColor("selection.background", Colors.selectionBackground);
        // Copies the theme's foreground entry, so foreground must already be set (BaseTheme.create
        // sets it); otherwise this stores null.
        theme.setColor("selection.foreground", theme.getColor("foreground"));
        theme.setColor("link", Colors.accent);
        theme.setColor("border", Colors.neutral);
        theme.setColor("inlineHelp.background", Colors.muted);
    }
}

/*
 * Builds the color theme from a base theme plus common and graph colors, two general entries, and
 * finally the entries set by applyColors. applyColors can also be applied on its own to an
 * existing theme. The key constants name the same strings that applyColors sets, so callers can
 * look the colors up without repeating the text.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Registration and brightness adjustment of colors used in themes.
 */
public final class ThemeColors {

    /**
     * Each key string matches a name set in applyColors, so change both together.
     */
    public static final ThemeColorKey confidenceNone = new ThemeColorKey("dg.confidence.none");
    public static final ThemeColorKey confidenceHigh = new ThemeColorKey("dg.confidence.high");
    public static final ThemeColorKey confidenceLow = new ThemeColorKey("dg.confidence.low");
    public static final ThemeColorKey matchInPlace = new ThemeColorKey("dg.match.inPlace");
    public static final ThemeColorKey matchInPlaceBrighter = new ThemeColorKey("dg.match.inPlaceBrighter");
    public static final ThemeColorKey matchCreation = new ThemeColorKey("dg.match.creation");
    public static final ThemeColorKey originOmitted = new ThemeColorKey("dg.origin.omitted");
    public static final ThemeColorKey blameCommitSelectedBackground = new ThemeColorKey("dg.blame.commit.selected.background");
    public static final ThemeColorKey blameCommitSelectedDot = new ThemeColorKey("dg.blame.commit.selected.dot");

    @NotNull
    public static ColorTheme createTheme(@NotNull Display display) {
        // The base, common and graph colors are registered first. The bravarix colors are applied
        // last, after them.
        ColorTheme theme = BaseTheme.create(display);
        CommonThemeColors.register(theme);
        GraphThemeColors.register(theme, display);
        theme.setColor("info", display.getSystemColor(SWT.COLOR_DARK_GRAY));
        // Blends the muted and accent colors with a weight of 0.9.
        theme.setColor("highlight", Colors.blend(Colors.muted, Colors.accent, 0.9));

        applyColors(theme);
        return theme;
    }

    public static void applyColors(@NotNull ColorTheme theme) {
        theme.setColor("dg.confidence.none", Colors.neutral);
        theme.setColor("dg.confidence.high", Colors.positive);
        theme.setColor("dg.confidence.low", Colors.warning);
        // The brighter in-place variant is derived from this color by a factor of 2.2, so changing
        // this value changes both.
        Color inPlace = new Color(248, 169, 110);
        theme.setColor("dg.match.inPlace", inPlace);
        theme.setColor("dg.match.inPlaceBrighter", Colors.brighter(inPlace, 2.2));
        theme.setColor("dg.match.creation", new Color(165, 250, 255));

        // Omitted origins and the selected blame commit reuse shared palette colors rather than
        // fixed values.
        theme.setColor("dg.origin.omitted", Colors.muted);
        theme.setColor("dg.blame.commit.selected.background", Colors.selectionBackground);
        theme.setColor("dg.blame.commit.selected.dot", Colors.selectionAccent);
    }
}

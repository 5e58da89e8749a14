/*
 * Resolves the log's colours from theme keys through ThemeColorResolver, once per palette, and
 * keeps them for painting. The alternate background is derived from two of the resolved colours,
 * not looked up. Lane colours come from one static table that every palette shares and that
 * repeats by lane number.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/** The log's colours from the theme (system colours where the theme has none), plus lane colours. */
public class GraphPalette {
    private static final Color[] LANES = {new Color(50, 110, 215), new Color(40, 160, 70), new Color(220, 120, 30),
            new Color(150, 80, 200), new Color(210, 50, 60), new Color(30, 160, 170)};

    private final Color background, alternateBackground, selectionBackground, textColor, selectedTextColor, secondaryTextColor;

    public GraphPalette(Display display) {
        background = ThemeColorResolver.getColor("graph.background", display);
        // Resolved before the alternate background, which is computed from it on the next line.
        textColor = ThemeColorResolver.getColor("foreground", display);
        // Derived with Colors.blend from the background and text colours, so it follows the theme
        // without a key of its own.
        alternateBackground = Colors.blend(background, textColor, 0.94);
        selectionBackground = ThemeColorResolver.getColor("graph.selection.background", display);
        selectedTextColor = ThemeColorResolver.getColor("selection.foreground", display);
        secondaryTextColor = ThemeColorResolver.getColor("graph.auxColumn.text", display);
    }

    public Color getBackground() {
        return background;
    }

    public Color getAlternateBackground() {
        return alternateBackground;
    }

    public Color getSelectionBackground() {
        return selectionBackground;
    }

    public Color getTextColor() {
        return textColor;
    }

    public Color getSelectedTextColor() {
        return selectedTextColor;
    }

    public Color getSecondaryTextColor() {
        return secondaryTextColor;
    }

    Color getLaneColor(int lane) {
        // Lanes wrap around the table: with six colours, lane 7 gets the same colour as lane 1. A
        // negative lane gives a negative index, which throws ArrayIndexOutOfBoundsException.
        return LANES[lane % LANES.length];
    }
}

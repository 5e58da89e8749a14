/*
 * Named colour table of one theme plus its dark flag; setColor on a key that already exists
 * replaces that key's colour.
 */
package bravarix;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;

public class ColorTheme {

    /**
     * The LinkedHashMap keeps keys in the order they were first set.
     */
    private final Map<String, Color> colors = new LinkedHashMap<>();
    private final boolean dark;

    public ColorTheme(boolean dark) {
        this.dark = dark;
    }

    public boolean isDark() {
        return dark;
    }

    public void setColor(String key, Color color) {
        colors.put(key, color);
    }

    // null for a key the theme does not define
    public Color getColor(String key) {
        return colors.get(key);
    }
}

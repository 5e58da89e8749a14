/*
 * Global colours for diff lines; all three stay null until init has been called.
 */
package bravarix;

import org.eclipse.swt.graphics.Color;

// Colours of removed, added and changed lines.
public final class DiffColors {

    public static Color removed;
    public static Color added;
    public static Color changed;

    public static void init(Color removed, Color added, Color changed) {
        DiffColors.removed = removed;
        DiffColors.added = added;
        DiffColors.changed = changed;
    }
}

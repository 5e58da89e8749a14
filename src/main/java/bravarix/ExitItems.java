/*
 * Returns an immutable one-item list holding an ExitAction with the given label and tooltip.
 */
package bravarix;

import java.util.List;

public final class ExitItems {
    public static List<MenuItems.Action> create(MainWindow mainWindow, String label, String toolTip) {
        return List.of(new ExitAction(label, toolTip));
    }
}

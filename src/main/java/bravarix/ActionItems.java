/*
 * Hands out the menu actions held by the given Actions.
 */
package bravarix;

import java.util.List;

public final class ActionItems {
    public static List<MenuItems.Action> create(Actions actions, Thread uiThread) {
        return actions.getItems();
    }
}

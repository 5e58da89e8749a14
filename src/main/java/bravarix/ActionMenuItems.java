/*
 * Hands out an ActionMenu's items, which are one show-window action.
 */
package bravarix;

import java.util.List;

public final class ActionMenuItems {
    public static List<MenuItems.Action> create(ActionMenu actionMenu, Thread uiThread) {
        return actionMenu.getItems();
    }
}

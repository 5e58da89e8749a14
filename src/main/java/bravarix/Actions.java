package bravarix;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * The viewer's own actions for menus. The viewer names none besides show window (ActionMenu) and
 * exit (ExitItems), so the list is empty; update still refreshes whatever it holds.
 */
public final class Actions {
    /**
     * Immutable and empty, so update never calls anything.
     */
    private final List<MenuItems.Action> items = List.of();

    public Actions(boolean tray, Context context, Configuration configuration, FileService fileService, Executor executor) {
    }

    List<MenuItems.Action> getItems() {
        return items;
    }

    public void update(UiContext context) {
        // Every action gets the same context.
        for (MenuItems.Action action : items) {
            action.update(context);
        }
    }
}

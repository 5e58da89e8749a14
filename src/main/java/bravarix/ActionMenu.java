/*
 * Offers one show-window action, both as a menu entry and for opening directly. Each call builds a
 * new ShowWindowAction over the stored environment.
 */
package bravarix;

import java.util.List;

import com.miratra.bravarix.BravaRixEnvironment;

/** The menu part that leads to the main window. */
public final class ActionMenu {
    private final BravaRixEnvironment environment;

    public ActionMenu(BravaRixEnvironment environment) {
        this.environment = environment;
    }

    List<MenuItems.Action> getItems() {
        return List.of(new ShowWindowAction(environment));
    }

    void open() {
        new ShowWindowAction(environment).run();
    }
}

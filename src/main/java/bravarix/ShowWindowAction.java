/*
 * Menu action labelled Show Window that activates the environment's main window when run.
 */
package bravarix;

import com.miratra.bravarix.BravaRixEnvironment;

public final class ShowWindowAction extends MenuItems.Action {
    private final BravaRixEnvironment environment;

    public ShowWindowAction(BravaRixEnvironment environment) {
        super("Show Window", "Show the main window.");
        this.environment = environment;
    }

    @Override
    public void run() {
        environment.getMainWindow().activate();
    }
}

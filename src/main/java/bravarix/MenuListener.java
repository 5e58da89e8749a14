/*
 * When a menu opens, asks the environment's actions to update their enabled state for the active
 * UI context.
 */
package bravarix;

import com.miratra.bravarix.BravaRixEnvironment;

/** Refreshes the environment's actions when a menu opens. */
public final class MenuListener {
    private final BravaRixEnvironment environment;

    public MenuListener(BravaRixEnvironment environment) {
        this.environment = environment;
    }

    public void menuShown() {
        environment.getActions().update(Ui.getContextProvider().getActiveContext());
    }
}

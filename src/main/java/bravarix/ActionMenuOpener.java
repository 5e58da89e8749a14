/*
 * A Runnable that opens the main window by calling ActionMenu.open each time it runs.
 */
package bravarix;

public final class ActionMenuOpener implements Runnable {
    private final ActionMenu actionMenu;

    public ActionMenuOpener(ActionMenu actionMenu, UiContext context) {
        this.actionMenu = actionMenu;
    }

    @Override
    public void run() {
        actionMenu.open();
    }
}

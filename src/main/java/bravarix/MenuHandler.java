package bravarix;

import org.eclipse.swt.widgets.Menu;

/** Hooks of the main window's menu: opened, closed with the window, built. */
public abstract class MenuHandler {
    /**
     * The name is not kept.
     */
    protected MenuHandler(String name) {
    }

    public abstract void onOpen();

    /**
     * Receives the window whose shell is closing.
     */
    public abstract void onClose(MainWindow mainWindow);

    public abstract void onBuild(Menu menu, MainWindow mainWindow);
}

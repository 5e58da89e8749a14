package bravarix;

import java.util.List;

/** Brings the main window to front on an open request, once it has one. */
public final class WindowActivator implements CommandServer.Handler {
    private volatile MainWindow mainWindow;

    public void setMainWindow(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    @Override
    public String handle(String command, List<String> args) {
        // Read once into a local so the check and the use see the same window.
        MainWindow window = mainWindow;
        if (!InstanceConnector.OPEN.equals(command) || window == null) {
            return null;
        }
        // Activation runs later on the UI thread; "ok" is returned without waiting for it.
        Ui.asyncExec(window::activate);
        return "ok";
    }
}

/*
 * Builds a pop-up menu for the application's task bar item. The subclass's items come from
 * addMenuItems, and a default item named after the application is then inserted above them.
 * Selecting that item, and each showing of the menu, are forwarded to the subclass hooks.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TaskBar;
import org.eclipse.swt.widgets.TaskItem;

/**
 * The menu of the application's dock icon (macOS): a default item with the application's name,
 * then the subclass's items.
 */
public abstract class TrayMenuSupport {
    private static final AppLogger LOG = AppLoggers.get("tray");

    public void install(String name, MainWindow mainWindow, Display display) {
        TaskBar taskBar = display.getSystemTaskBar();
        // Passing null asks the task bar for the application's own item; a missing task bar or
        // item skips installation.
        TaskItem taskItem = taskBar == null ? null : taskBar.getItem(null);
        if (taskItem == null) {
            LOG.warn("No task bar item; the tray menu is not installed.");
            return;
        }
        Menu menu = new Menu(mainWindow.getShell(), SWT.POP_UP);
        menu.addListener(SWT.Show, e -> onMenuShown());
        addMenuItems(menu, 0);
        // Inserted after addMenuItems at index 0, so it ends up first whatever the subclass added.
        MenuItem open = new MenuItem(menu, SWT.PUSH, 0);
        open.setText(name);
        open.addListener(SWT.Selection, e -> onDefaultSelected());
        menu.setDefaultItem(open);
        taskItem.setMenu(menu);
    }

    protected abstract void onMenuShown();

    protected abstract void onDefaultSelected();

    protected abstract void addMenuItems(Menu menu, int index);
}

/*
 * Installs the application's icon in the system tray and returns a handle for later tooltip and
 * double-click setup. The image is the given icon whose width is closest to a target size. Clicks
 * go to an optional runnable. Each context-menu request builds a fresh menu from the factory and
 * disposes the one built before.
 */
package bravarix;

import java.util.Comparator;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

public final class TrayIcons {
    private static final AppLogger LOG = AppLoggers.get("tray");

    /**
     * Puts the icon (16 px, 32 px on scaled displays) into the system tray; a click runs onClick
     * (if any), the context menu comes from the factory, made anew for each opening.
     */
    public static TrayIconHandle create(MainWindow mainWindow, Set<Image> icons, Runnable onClick, MenuFactory menuFactory) {
        Display display = mainWindow.getShell().getDisplay();
        Tray tray = display.getSystemTray();
        // Without a tray the display returns null, and a handle with no item comes back; its
        // setters then do nothing.
        if (tray == null) {
            LOG.warn("No system tray; the tray icon is not shown.");
            return new TrayIconHandle(null);
        }
        TrayItem item = new TrayItem(tray, SWT.NONE);
        // For example, with icons 16, 24 and 48 px wide on a scaled display, the target is 32 and
        // the distances are 16, 8 and 16, so 24 wins. An empty set leaves the item without an
        // image.
        int size = ControlMetrics.displayScale(display) > 1 ? 32 : 16;
        icons.stream()
                .min(Comparator.comparingInt(image -> Math.abs(image.getBounds().width - size)))
                .ifPresent(item::setImage);
        if (onClick != null) {
            item.addListener(SWT.Selection, e -> onClick.run());
        }
        // The one-element holder lets the listener reach the menu it built last time. That menu is
        // disposed before the next is built, so only one exists at a time.
        Menu[] menu = new Menu[1];
        item.addListener(SWT.MenuDetect, e -> {
            if (menu[0] != null) {
                menu[0].dispose();
            }
            menu[0] = menuFactory.create(mainWindow.getShell());
            menu[0].setVisible(true);
        });
        return new TrayIconHandle(item);
    }
}

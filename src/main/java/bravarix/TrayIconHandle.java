package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TrayItem;

/** The tray icon; without a system tray (item null) it does nothing. */
public final class TrayIconHandle {
    /**
     * Null when the platform has no system tray; every method then does nothing.
     */
    private final TrayItem item;

    TrayIconHandle(TrayItem item) {
        this.item = item;
    }

    public void setToolTip(String text) {
        if (item != null) {
            item.setToolTipText(text);
        }
    }

    /** Double-click (default selection) runs the action. */
    public void setDefaultAction(ShowWindowAction action) {
        if (item != null) {
            // Each call adds another listener, so earlier actions stay registered and also run.
            item.addListener(SWT.DefaultSelection, e -> action.run());
        }
    }
}

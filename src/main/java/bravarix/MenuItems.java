package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public final class MenuItems {

    /** A menu entry: label, tool tip, enabled state and what selecting it does. */
    public abstract static class Action implements Runnable {
        private final String label;
        private final String toolTip;

        protected Action(String label, String toolTip) {
            this.label = label;
            this.toolTip = toolTip;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Read when the item is created and again each time its menu opens.
         */
        public boolean isEnabled() {
            return true;
        }

        /** Refreshes the enabled state for the given context; always enabled unless overridden. */
        public void update(UiContext context) {
        }
    }

    /** Inserts a push item for the action at index; selecting it runs the action. */
    public static MenuItem add(Action action, Menu menu, int index) {
        // The action is stored as item data so a menu's Show listener can refresh its enabled
        // state.
        MenuItem item = new MenuItem(menu, SWT.PUSH, index);
        item.setText(action.getLabel());
        item.setToolTipText(action.toolTip);
        item.setEnabled(action.isEnabled());
        item.setData(action);
        item.addListener(SWT.Selection, e -> action.run());
        return item;
    }
}

/*
 * Collects action groups in order, with null entries as separator markers, then build creates an
 * SWT bar or pop-up menu. A separator is added only before the first item of a later non-empty
 * group, and only if items already precede it. So leading, trailing and doubled separators never
 * appear. A Show listener calls the optional MenuListener, then re-reads each action's enabled
 * state.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/** Builds a menu from item groups; separators only between non-empty parts. */
public final class MenuBuilder {
    private final boolean bar;
    private final Shell shell;
    private final List<List<? extends MenuItems.Action>> parts = new ArrayList<>();
    private MenuListener listener;

    public MenuBuilder(boolean bar, Shell shell) {
        this.bar = bar;
        this.shell = shell;
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    public void addSeparator() {
        parts.add(null);
    }

    public void add(List<? extends MenuItems.Action> group) {
        parts.add(group);
    }

    public Menu build() {
        Menu menu = new Menu(shell, bar ? SWT.BAR : SWT.POP_UP);
        boolean separate = false;
        for (List<? extends MenuItems.Action> part : parts) {
            if (part == null) {
                // Example: parts [null, A, null, null, empty, B] give A, separator, B: the first
                // null finds no items, and the empty group adds nothing.
                separate = menu.getItemCount() > 0;
                continue;
            }
            for (MenuItems.Action action : part) {
                if (separate) {
                    new MenuItem(menu, SWT.SEPARATOR);
                    separate = false;
                }
                // Passing the current item count appends at the end.
                MenuItems.add(action, menu, menu.getItemCount());
            }
        }
        menu.addListener(SWT.Show, e -> {
            if (listener != null) {
                listener.menuShown();
            }
            for (MenuItem item : menu.getItems()) {
                // Only items whose data is an Action are refreshed; separators carry none.
                if (item.getData() instanceof MenuItems.Action action) {
                    item.setEnabled(action.isEnabled());
                }
            }
        });
        return menu;
    }
}

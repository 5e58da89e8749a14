/*
 * Creates a menu for the given shell whenever called.
 */
package bravarix;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

@FunctionalInterface
public interface MenuFactory {
    Menu create(Shell shell);
}

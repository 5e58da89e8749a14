/*
 * Error and information boxes follow one path. The message, details and reported note are joined
 * into one text, then a modal MessageBox is built and shown through Threads.call, and the pressed
 * button's SWT id is returned. The icons kept here are used only when a box needs its own hidden
 * parent shell.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

// Message boxes that may be shown from any thread; they run on the UI thread and block the caller.
public final class MessageBoxes {

    private static List<Image> windowIcons = List.of();

    public static void setWindowIcons(List<Image> icons) {
        // Copies the list, so later changes to the caller's list do not change the stored icons.
        windowIcons = new ArrayList<>(icons);
    }

    static Image[] getWindowIcons() {
        return windowIcons.toArray(new Image[0]);
    }

    public static int showError(String id, String title, String message, String details, boolean reported, UiContext context) {
        return show(id, title, message, details, reported, context, SWT.ICON_ERROR);
    }

    public static int showMessage(String id, String title, String message, String details, boolean reported, UiContext context) {
        return show(id, title, message, details, reported, context, SWT.ICON_INFORMATION);
    }

    private static int show(String id, String title, String message, String details, boolean reported, UiContext context, int icon) {
        String text = MessageBox.text(message, details, reported);
        // Passing modal as true makes the box application-modal; no listener is attached.
        return Threads.call(() -> new MessageBox(id, title, text, icon, true, null, context.getShell()).show(ShowMode.DEFAULT));
    }
}

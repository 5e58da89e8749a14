package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

// A modal SWT message box; parented on the given shell, else on the active one, else on a hidden shell.
public class MessageBox {

    private final String id;
    private final String title;
    private final String text;
    private final int icon;
    private final boolean modal;
    private final MessageBoxListener listener;
    private final Shell parent;
    /**
     * Only OK unless setButtons is called.
     */
    private int buttons = SWT.OK;

    protected MessageBox(String id, String title, String text, int icon, boolean modal, MessageBoxListener listener, Shell parent) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.icon = icon;
        this.modal = modal;
        this.listener = listener;
        this.parent = parent;
    }

    // SWT message boxes choose their default button themselves, so defaults changes nothing.
    public void setButtons(ButtonOptions options, DialogButtons defaults) {
        buttons = options.style();
    }

    // Blocks until closed; returns the SWT id of the pressed button.
    public int show(ShowMode mode) {
        // The given parent is used, else the active context's shell.
        Shell shell = parent != null ? parent : Ui.getContextProvider().getActiveContext().getShell();
        Shell hidden = null;
        if (shell == null) {
            // Without any shell a temporary one is created, given the window icons and disposed
            // after the box closes.
            shell = hidden = new Shell(Ui.getDisplay());
            hidden.setImages(MessageBoxes.getWindowIcons());
        }
        org.eclipse.swt.widgets.MessageBox box = new org.eclipse.swt.widgets.MessageBox(shell,
                icon | buttons | (modal ? SWT.APPLICATION_MODAL : SWT.PRIMARY_MODAL));
        box.setText(title);
        box.setMessage(text);
        int result = box.open();
        if (hidden != null) {
            hidden.dispose();
        }
        // The listener is told after the box closes and any temporary shell is gone.
        if (listener != null) {
            listener.closed(id, result);
        }
        return result;
    }

    static String text(String message, String details, boolean reported) {
        // For example, "Failed" with details "x" and reported gives "Failed\n\nx\n\nThe error has
        // been reported.".
        String text = details == null ? message : message + "\n\n" + details;
        return reported ? text + "\n\nThe error has been reported." : text;
    }
}

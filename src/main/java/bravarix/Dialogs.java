package bravarix;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class Dialogs {
    /** A dialog that runs modally on the UI thread and returns its result. */
    public interface Modal {
        boolean run();
    }

    /** Creates the dialog on the UI thread, runs it and returns its result. */
    public static boolean open(Supplier<? extends Modal> dialog) {
        return Threads.call(() -> dialog.get().run());
    }

    /**
     * Shows a modal shell with the text, optional extra controls and the buttons (the first is the
     * default); returns the index of the chosen button, -1 when the shell was closed.
     */
    public static int ask(UiContext context, String title, String text, Consumer<Composite> extra, String... buttons) {
        Display display = Ui.getDisplay();
        // A null context or a disposed parent gives a top-level shell on the display.
        Shell parent = context == null ? null : context.getShell();
        int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
        Shell shell = parent == null || parent.isDisposed() ? new Shell(display, style) : new Shell(parent, style);
        shell.setText(title);
        shell.setLayout(new GridLayout());
        new Label(shell, SWT.WRAP).setText(text);
        if (extra != null) {
            extra.accept(shell);
        }
        Composite row = new Composite(shell, SWT.NONE);
        row.setLayout(new RowLayout());
        row.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        // An array, so the button listeners can write the result; it stays -1 when the shell is
        // closed without a button.
        int[] result = {-1};
        for (int i = 0; i < buttons.length; i++) {
            int index = i;
            Button button = new Button(row, SWT.PUSH);
            button.setText(buttons[i]);
            button.addListener(SWT.Selection, e -> {
                result[0] = index;
                // Close disposes the shell unless a close listener vetoes it, which ends the loop
                // below.
                shell.close();
            });
            // The first button is the default, so Enter chooses it.
            if (i == 0) {
                shell.setDefaultButton(button);
            }
        }
        shell.pack();
        shell.open();
        // A nested event loop keeps the UI responsive and blocks the caller until the shell is
        // gone; it must run on the UI thread.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return result[0];
    }
}

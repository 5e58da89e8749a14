/*
 * Shared startup splash: every change is posted to the UI thread, where the first one builds and
 * opens a shell with a label and a progress bar. close sets a flag and disposes the shell, after
 * which later updates are dropped. The fields are used only inside asyncExec runnables, so they
 * are read and written on the UI thread alone.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/** Small window showing startup progress; opened on the UI thread by the first update. */
public final class StartupSplash {
    public static final StartupSplash INSTANCE = new StartupSplash();

    private Shell shell;
    private Label label;
    private ProgressBar bar;
    /**
     * Set by close; it stops open from creating the shell, even when close runs before any update.
     */
    private boolean closed;

    public void setText(String text) {
        update(() -> label.setText(text));
    }

    public void setProgress(int value, int maximum) {
        update(() -> {
            // The maximum is set before the selection, so a value above the old maximum is not
            // clamped.
            bar.setMaximum(maximum);
            bar.setSelection(value);
        });
    }

    public void close() {
        Ui.asyncExec(() -> {
            // Setting closed first means that updates queued after this runnable see it and do
            // nothing.
            closed = true;
            if (shell != null) {
                shell.dispose();
            }
        });
    }

    private void update(Runnable change) {
        Ui.asyncExec(() -> {
            if (open()) {
                change.run();
            }
        });
    }

    // UI thread only; false once closed.
    private boolean open() {
        if (shell == null && !closed) {
            shell = new Shell(Ui.getDisplay(), SWT.TITLE | SWT.BORDER);
            shell.setText(AppIdentity.getName());
            shell.setLayout(new GridLayout());
            label = new Label(shell, SWT.NONE);
            // The label's width hint of 360 fixes the splash width before pack.
            label.setLayoutData(new GridData(360, SWT.DEFAULT));
            bar = new ProgressBar(shell, SWT.HORIZONTAL);
            bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            shell.pack();
            shell.open();
        }
        // False once closed, and also false if the shell was disposed some other way.
        return !closed && !shell.isDisposed();
    }
}

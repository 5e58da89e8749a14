/*
 * Runs a modal licence prompt in rounds. Each round asks whether to choose a file or quit, opens a
 * file dialog and hands the chosen file to LicenseRegistration. The first file that registers
 * makes run return true. Any answer other than the first button ends the loop; in STARTUP mode
 * that ends the process, and otherwise run returns false.
 */
package bravarix;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/** Asks for a licence file until one validates; Quit in STARTUP mode ends the program. */
public final class LicenseDialog implements Dialogs.Modal {
    private final LicenseState state;
    private final LicenseRegistration registration;
    private final String message;
    private final LicenseDialogMode mode;
    private final UiContext context;

    private LicenseDialog(LicenseState state, LicenseRegistration registration, String message,
                          LicenseDialogMode mode, UiContext context) {
        this.state = state;
        this.registration = registration;
        this.message = message;
        this.mode = mode;
        this.context = context;
    }

    public static LicenseDialog create(LicenseState state, LicenseRegistration registration, String message,
                                       LicenseDialogMode mode, Object owner, UiContext context) {
        // A null message falls back to the text saying the evaluation has ended.
        return new LicenseDialog(state, registration, message != null ? message
                : "The evaluation period of " + AppIdentity.getName() + " has ended.\n"
                + "Please choose your license file to continue.", mode, context);
    }

    @Override
    public boolean run() {
        while (Dialogs.ask(context, AppIdentity.getName() + " License", message, null, "Choose License File...", "Quit") == 0) {
            Shell owner = context == null ? null : context.getShell();
            // Without a shell from the context, a temporary Shell parents the file dialog.
            Shell shell = owner != null ? owner : new Shell(Ui.getDisplay());
            FileDialog dialog = new FileDialog(shell, SWT.OPEN);
            Path last = registration.getInfo().getLicenseFile();
            // Browsing starts in the folder of the last chosen file, when it has a parent folder.
            if (last != null && last.getParent() != null) {
                dialog.setFilterPath(last.getParent().toString());
            }
            String file = dialog.open();
            // Only the temporary shell is disposed; the owner shell belongs to the context.
            if (shell != owner) {
                shell.dispose();
            }
            // A cancelled dialog gives null, and it loops back to the question just as a refused
            // file does; register itself shows the error for the refused file.
            if (file != null && registration.register(Path.of(file), state.getLicenseFile())) {
                return true;
            }
        }
        if (mode == LicenseDialogMode.STARTUP) {
            // Neither licence nor evaluation: the program must not go on.
            Ui.exit();
            // After Ui.exit, the JVM ends with status 1.
            System.exit(1);
        }
        return false;
    }
}

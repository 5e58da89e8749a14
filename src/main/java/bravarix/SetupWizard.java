/*
 * First-start modal that shows a welcome text with the evaluation days left and the settings dir,
 * plus one checkbox for automatic update checks. Only Finish writes back: it stores ENABLED or
 * DISABLED and marks setup completed, while any other answer leaves the settings untouched.
 */
package bravarix;

import java.time.LocalDate;
import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;

/** First-start page: Finish marks setup completed with the update-check choice; Cancel returns false. */
public final class SetupWizard implements Dialogs.Modal {
    private final AppDirs dirs;
    private final AppSettings settings;
    private final LicenseState license;
    private final UiContext context;

    public SetupWizard(AppDirs dirs, AppSettings settings, LicenseState license, Executor executor, UiContext context) {
        this.dirs = dirs;
        this.settings = settings;
        this.license = license;
        this.context = context;
    }

    @Override
    public boolean run() {
        Evaluation evaluation = license.getEvaluation();
        String text = "Welcome to " + AppIdentity.getName() + "\n\n"
                + (evaluation != null ? "Your evaluation has " + evaluation.getDaysLeft(LocalDate.now()) + " days left.\n" : "")
                + "Settings are stored in " + PathUtils.pathToString(dirs.getSettingsDir()) + ".";
        // A one-element array, so the checkbox listener lambda can change it; it starts checked
        // unless checks are DISABLED, so an UNSET mode starts checked.
        boolean[] checkUpdates = {settings.getUpdateCheck().get() != UpdateCheckMode.DISABLED};
        // The callback fills the dialog's extra area, and its listener keeps checkUpdates in step
        // with each click.
        int choice = Dialogs.ask(context, AppIdentity.getName() + " Setup", text, parent -> {
            Button box = new Button(parent, SWT.CHECK);
            box.setText("Check for updates automatically");
            box.setSelection(checkUpdates[0]);
            box.addListener(SWT.Selection, e -> checkUpdates[0] = box.getSelection());
        }, "Finish", "Cancel");
        // Choice 0 is Finish; any other choice returns false.
        if (choice != 0) {
            return false;
        }
        // Finish always overwrites the mode, so an UNSET mode becomes ENABLED or DISABLED here.
        settings.getUpdateCheck().set(checkUpdates[0] ? UpdateCheckMode.ENABLED : UpdateCheckMode.DISABLED);
        settings.setSetupCompleted(true);
        return true;
    }
}

/*
 * Checks whether settings.yml came from a newer version than the running one and, if so, asks the
 * user in a modal dialog whether to go on. Returns true without asking when the written version is
 * absent, older or equal.
 */
package bravarix;

/** Asks before using settings that a newer version wrote. */
public final class SettingsPrompt {
    public static boolean confirm(AppSettings settings) {
        String written = settings.getWrittenVersion();
        if (written == null || Updater.compareVersions(written, AppInfo.get().getVersion()) <= 0) {
            return true;
        }
        String text = "The settings were written by the newer version " + written + " of " + AppIdentity.getName()
                + ".\nThis version may not read all of them and will overwrite them at exit.";
        // Continue is button 0, so only it returns true; any other answer returns false.
        return Dialogs.open(() -> () -> Dialogs.ask(Ui.getContextProvider().getActiveContext(), "Settings",
                text, null, "Continue", "Quit") == 0);
    }
}

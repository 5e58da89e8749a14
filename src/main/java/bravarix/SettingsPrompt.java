package bravarix;

/** Asks before using settings that a newer version wrote. */
public final class SettingsPrompt {
    public static boolean confirm(AppSettings settings) {
        String written = settings.getWrittenVersion();
        if (written == null || compareVersions(written, AppInfo.get().getVersion()) <= 0) {
            return true;
        }
        String text = "The settings were written by the newer version " + written + " of " + AppIdentity.getName()
                + ".\nThis version may not read all of them and will overwrite them at exit.";
        return Dialogs.open(() -> () -> Dialogs.ask(Ui.getContextProvider().getActiveContext(), "Settings",
                text, null, "Continue", "Quit") == 0);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        return i < parts.length && !parts[i].isEmpty() ? Long.parseLong(parts[i]) : 0;
    }
}

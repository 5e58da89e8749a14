/*
 * Static holder that init fills in before update code calls log or getUpdaterClass.
 */
package bravarix;

/** Registers the update logger and the updater program's main class. */
public final class UpdaterSetup {
    /**
     * Used until init replaces it.
     */
    private static AppLogger log = AppLoggers.get("bravarix.update");
    /**
     * Null until init sets it.
     */
    private static String updaterClass;

    private UpdaterSetup() {
    }

    public static void init(AppInfo appInfo, AppLogger logger, String updaterClassName) {
        log = logger;
        updaterClass = updaterClassName;
    }

    static String getUpdaterClass() {
        return updaterClass;
    }

    static AppLogger log() {
        return log;
    }
}

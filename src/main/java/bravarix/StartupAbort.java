package bravarix;

public final class StartupAbort {
    private StartupAbort() {
    }

    /** Ends a startup that cannot go on: closes the UI and exits with -1. */
    public static void abort() {
        AppLoggers.get("bravarix.startup").error("startup aborted");
        // Closes the UI first; System.exit never returns, so nothing after it runs.
        Ui.exit();
        System.exit(-1);
    }
}

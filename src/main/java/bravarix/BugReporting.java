package bravarix;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.Nullable;

/** Where ErrorReporting also sends each report, with the user's email (null: the Git email). */
public final class BugReporting {
    /**
     * Volatile because ErrorReporting reads both from other threads; a null url sends no bug
     * report.
     */
    static volatile String url;
    static volatile String userEmail;

    private BugReporting() {
    }

    public static void init(BuildInfo buildInfo, String url, @Nullable String userEmail, Executor executor) {
        BugReporting.url = url;
        BugReporting.userEmail = userEmail;
    }
}

package bravarix;

import java.util.concurrent.Executor;

public interface ErrorReportSettings {
    /**
     * Receives only the one-line head of each report, not the stack trace.
     */
    String getStatisticsUrl();

    String getCrashTraceUrl();

    BuildInfo getBuildInfo();

    /** Reports are sent on this executor. */
    Executor getExecutor();

    /** In test mode reports are only logged. */
    boolean isTestMode();
}

/*
 * Keeps the reporting state in static volatile fields and sends errors through Reporter. report
 * always logs the error, but sends nothing unless a configuration is set, test mode is off and
 * setSettings received non-null settings. It then posts, on the configured executor, a head line
 * to the statistics URL and the full text to the crash trace URL, and to BugReporting's URL when
 * that is set.
 */
package bravarix;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/** Logs uncaught errors and POSTs them to the statistics, crash trace and bug report URLs. */
public final class ErrorReporting {
    private static final AppLogger LOG = AppLoggers.get("bravarix.report");
    private static volatile ErrorReportSettings config;
    private static volatile Path settingsDir;
    private static volatile boolean settingsLoaded;

    private ErrorReporting() {
    }

    public static void setConfig(ErrorReportSettings settings) {
        config = settings;
    }

    public static void setSettingsDir(Path dir) {
        settingsDir = dir;
    }

    /** Reports are sent only once the settings are loaded; errors before that are only logged. */
    public static void setSettings(AppSettings settings) {
        // Passing null turns sending off again.
        settingsLoaded = settings != null;
    }

    public static Reporter getReporter() {
        return new Reporter();
    }

    public static final class Reporter {
        public void report(Throwable error) {
            LOG.error(error);
            // Reads the volatile field once, so the checks and the sending use the same
            // configuration even if setConfig runs in between.
            ErrorReportSettings settings = config;
            if (settings == null || settings.isTestMode() || !settingsLoaded) {
                return;
            }
            BuildInfo build = settings.getBuildInfo();
            // For example, version 3.1 and build 412 with an NPE give "3.1 build 412
            // java.lang.NullPointerException".
            String head = build.getVersion() + " build " + build.getBuild() + " " + error.getClass().getName();
            // The email from BugReporting is used first; AppIdentity.getUserEmail is called only
            // when it is null.
            StringWriter text = new StringWriter().append(head + "\nos: " + System.getProperty("os.name") + "\njava: "
                    + System.getProperty("java.version") + "\nsettings: " + settingsDir + "\nuser: "
                    + (BugReporting.userEmail != null ? BugReporting.userEmail : AppIdentity.getUserEmail()) + "\n");
            error.printStackTrace(new PrintWriter(text));
            settings.getExecutor().execute(() -> {
                post(settings.getStatisticsUrl(), head);
                post(settings.getCrashTraceUrl(), text.toString());
                if (BugReporting.url != null) {
                    post(BugReporting.url, text.toString());
                }
            });
        }

        // A failure is logged, never thrown.
        private static void post(String url, String body) {
            try {
                // Opens a new connection for each post; setDoOutput makes HttpURLConnection send
                // the body as a POST.
                HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
                connection.setConnectTimeout(10_000);
                connection.setReadTimeout(10_000);
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                // A status of 300 or higher is only logged as a warning; exceptions raised during
                // the exchange are logged by the catch below.
                if (connection.getResponseCode() >= 300) {
                    LOG.warn("report to " + url + " answered " + connection.getResponseCode());
                }
            } catch (Exception e) {
                LOG.warn("could not send report to " + url + ": " + e);
            }
        }
    }
}

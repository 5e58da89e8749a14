package bravarix;

import java.io.IOException;
import java.util.concurrent.Executor;

import org.eclipse.swt.program.Program;

/** Opens URLs in the user's web browser. */
public final class Browser {
    /**
     * Until init, the fallback runs on the calling thread, which here is the UI thread.
     */
    private static Executor executor = Runnable::run;

    private Browser() {
    }

    /** The executor runs the fallback (xdg-open or open) when SWT cannot launch the URL. */
    public static void init(Executor executor) {
        Browser.executor = executor;
    }

    public static void open(String url) {
        // The launch runs on the UI thread; only the fallback process start is handed to the
        // executor.
        Ui.asyncExec(() -> {
            if (!Program.launch(url)) {
                executor.execute(() -> {
                    try {
                        new ProcessBuilder(Platform.isMac() ? "open" : "xdg-open", url).start();
                    } catch (IOException e) {
                        AppLoggers.get("bravarix.browser").warn("could not open " + url + ": " + e.getMessage());
                    }
                });
            }
        });
    }
}

package bravarix;

import com.miratra.bravarix.BravaRixEnvironment;

import java.nio.file.Path;
import java.util.List;

/** Opens a file handed over by a second start (path, encoding, line number, anchor commit). */
public class OpenFileHandler implements CommandServer.Handler {
    private final BravaRixEnvironment environment;

    public OpenFileHandler(BravaRixEnvironment environment) {
        this.environment = environment;
    }

    @Override
    public String handle(String command, List<String> args) {
        // Only OPEN with exactly four arguments is handled; anything else returns null.
        if (!InstanceConnector.OPEN.equals(command) || args.size() != 4) {
            return null;
        }
        String line = args.get(2);
        // Empty strings stand for absent values. A non-numeric line throws NumberFormatException
        // here.
        open(blankToNull(args.get(0)), blankToNull(args.get(1)), line.isEmpty() ? null : Integer.valueOf(line), blankToNull(args.get(3)));
        // Returned before the window opens, since opening is queued on the UI thread.
        return "ok";
    }

    // The window call, done as the starter does it at startup.
    void open(String path, String encoding, Integer lineNumber, String anchorCommit) {
        // Runs on the UI thread. The handle shares the environment's window, which is shown even
        // when no path was given.
        Ui.asyncExec(() -> {
            MainWindow window = new MainWindow(environment, anchorCommit);
            window.setVisible(true);
            if (path != null) {
                window.openFile(Path.of(path), encoding, lineNumber);
            }
        });
    }

    private static String blankToNull(String s) {
        return s.isEmpty() ? null : s;
    }
}

package bravarix;

import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Starts the updater program, which installs a package into the install home and restarts. */
public abstract class Launcher {
    private final Context context;

    protected Launcher(Context context, MainWindow mainWindow, int flags) {
        this.context = context;
    }

    /** The script that starts the viewer from the install home. */
    protected abstract Path resolve(Path home);

    /** Runs the updater in its own JVM; its output goes to updater-log.txt in the settings dir. */
    public void launchUpdater(Path updatePackage) throws IOException {
        Path home = context.getInstallDir();
        Path settingsDir = context.getSettingsDir();
        List<String> command = new ArrayList<>();
        // Uses the running JVM's java, so the updater runs on the same runtime.
        command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        // the same bravarix.* settings and home, so the updater finds the same dirs
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("bravarix.") || key.equals("user.home")) {
                command.add("-D" + key + "=" + System.getProperty(key));
            }
        }
        // Updater arguments, in order: install home, settings dir, update package, start script.
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), UpdaterSetup.getUpdaterClass(),
                home.toString(), settingsDir.toString(), updatePackage.toString(), resolve(home).toString()));
        UpdaterSetup.log().info("starting updater: " + command);
        // Output is appended, so logs of earlier runs remain. The updater process is started but
        // not waited for.
        new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(Redirect.appendTo(settingsDir.resolve("updater-log.txt").toFile())).start();
    }
}

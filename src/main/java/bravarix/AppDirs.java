package bravarix;

import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Settings dir (app data dir / short version, or the setting settingsDir) and install dir. */
public final class AppDirs implements Context {
    private final Path settingsDir;
    private final Path installDir;
    private final boolean defaultLocation;

    AppDirs(Path settingsDir, Path installDir, boolean defaultLocation) {
        this.settingsDir = settingsDir;
        this.installDir = installDir;
        this.defaultLocation = defaultLocation;
    }

    /** The system property bravarix.appDataDir overrides the platform's location. */
    public static Path getDefaultAppDataDir() {
        String override = System.getProperty("bravarix.appDataDir");
        if (override != null) {
            // A relative override is resolved against the working dir.
            return Path.of(override).toAbsolutePath();
        }
        Path home = Path.of(SystemProperties.USER_HOME);
        if (Platform.isWindows()) {
            // APPDATA must be set; Path.of throws on a null first part.
            return Path.of(System.getenv("APPDATA"), "BravaRix");
        }
        if (Platform.isMac()) {
            return home.resolve("Library/Application Support/BravaRix");
        }
        String xdg = System.getenv("XDG_CONFIG_HOME");
        // An empty XDG_CONFIG_HOME counts as unset.
        return (xdg != null && !xdg.isEmpty() ? Path.of(xdg) : home.resolve(".config")).resolve("bravarix");
    }

    public static AppDirs create(String shortVersion, Path appDataDir) {
        String custom = SystemProperties.get("settingsDir");
        // For example appDataDir/5.0 for short version 5.0. A custom dir is used as it is, with no
        // version part.
        Path settingsDir = custom != null ? Path.of(custom).toAbsolutePath() : appDataDir.resolve(shortVersion);
        // Counts as the default location only when settingsDir is not set.
        return new AppDirs(settingsDir, findInstallDir(), custom == null);
    }

    // The jar lies in <install>/lib; classes in target/classes use target/bravarix or the working dir.
    private static Path findInstallDir() {
        Path workDir = Path.of("").toAbsolutePath();
        try {
            Path code = Path.of(AppDirs.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isRegularFile(code)) {
                // A jar at <install>/lib/app.jar is two levels below the install dir.
                return code.getParent().getParent();
            }
            // For example target/classes leads to target/bravarix.
            Path built = code.getParent().resolve("bravarix");
            return Files.isDirectory(built) ? built : workDir;
        } catch (URISyntaxException e) {
            return workDir;
        }
    }

    @Override
    public Path getSettingsDir() {
        return settingsDir;
    }

    @Override
    public Path getInstallDir() {
        return installDir;
    }

    /** The enclosing *.app bundle on macOS, else null. */
    public Path getAppBundleDir() {
        Path dir = installDir;
        // Climbs until a name ends in .app; past the root, dir becomes null.
        while (Platform.isMac() && dir != null && !dir.toString().endsWith(".app")) {
            dir = dir.getParent();
        }
        // Off macOS the loop never runs and the result is null.
        return Platform.isMac() ? dir : null;
    }

    /** False when the setting settingsDir moved the settings dir. */
    public boolean isDefaultLocation() {
        return defaultLocation;
    }
}

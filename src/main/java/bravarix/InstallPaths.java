package bravarix;

import java.nio.file.Files;
import java.nio.file.Path;

public final class InstallPaths {
    private InstallPaths() {
    }

    /**
     * Absolute and normalized, so checks and messages see a single form of the path.
     */
    public static Path resolve(Context context) {
        return context.getInstallDir().toAbsolutePath().normalize();
    }

    /** Creates the settings dir (for the updater's log) and requires a writable install dir. */
    public static void prepare(Context context) {
        PathUtils.createDirectories(context.getSettingsDir());
        // Throws at once when the install dir cannot be written.
        if (!Files.isWritable(resolve(context))) {
            throw new IllegalStateException("install dir is not writable: " + resolve(context));
        }
    }
}

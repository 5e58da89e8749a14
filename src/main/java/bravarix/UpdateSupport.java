package bravarix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/** The update dialog at start and the result the updater program leaves for the next start. */
public final class UpdateSupport {
    public UpdateSupport(Registry registry) {
    }

    /** Marker of an elevated (Windows) update. */
    public static Path getElevationMarker() {
        return AppDirs.getDefaultAppDataDir().resolve("elevate.bat");
    }

    public static boolean isPresent(Path marker) {
        // Only Windows counts; elsewhere a marker file is ignored.
        return Platform.isWindows() && Files.exists(marker);
    }

    public static Path getResultFile(Path marker) {
        // The result file sits next to the marker in the default app data dir.
        return marker.resolveSibling("updater-result.txt");
    }

    /** Null without a result, else whether the last update succeeded; the result is read once. */
    @Nullable
    public static Boolean readResult(Path logFile, Path resultFile) {
        if (!Files.exists(resultFile)) {
            return null;
        }
        try {
            // Trimmed, so "ok\n" counts as success. Anything else, including an empty file, means
            // failure.
            String result = Files.readString(resultFile).trim();
            // Deleted right after reading so the result is reported only once. If the delete
            // throws, this returns null and the file stays for the next start.
            Files.delete(resultFile);
            UpdaterSetup.log().info("last update: " + result + " (log: " + logFile + ")");
            return "ok".equals(result);
        } catch (IOException e) {
            UpdaterSetup.log().warn("cannot read " + resultFile, e);
            return null;
        }
    }

    static void writeResult(boolean ok) throws IOException {
        Path file = getResultFile(getElevationMarker());
        Files.createDirectories(file.getParent());
        // Writes the exact token readResult compares against.
        Files.writeString(file, ok ? "ok" : "failed");
    }

    /**
     * Offers a downloaded update; Install starts the updater and exits. Returns false when there is
     * nothing to offer; otherwise runs onDone itself after Later (or a failed start).
     */
    public boolean showUpdateDialog(@Nullable Updater.UpdateInfo info, Runnable onDone, AppInfo appInfo,
                                    @Nullable String details, UpdateCheckSetting setting, UiContext context) {
        // Without a downloaded update, or with checks not ENABLED, no dialog is shown and onDone
        // is left to the caller.
        if (info == null || !setting.isEnabled()) {
            return false;
        }
        String message = AppIdentity.getName() + " " + info.version() + " is available (you have "
                + appInfo.getVersion() + "). Install it now and restart?" + (details != null ? "\n\n" + details : "");
        // Answer 0 is the first button, Install; any other answer counts as Later.
        if (Threads.call(() -> Dialogs.ask(context, AppIdentity.getName() + " Update", message, null, "Install", "Later") == 0)) {
            try {
                info.install();
                Ui.exit();
                // Does not return, so onDone runs only after Later or a failed start.
                System.exit(0);
            } catch (IOException e) {
                UpdaterSetup.log().error("cannot start the updater", e);
            }
        }
        onDone.run();
        return true;
    }
}

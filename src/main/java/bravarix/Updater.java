package bravarix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks the update server for a newer build, has the downloader store it and knows the
 * downloaded update; a package already in the cache is known from the start.
 */
public final class Updater {
    /**
     * At most 18 digits, so Long.parseLong cannot overflow; a longer run is cut to its first 18
     * digits.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d{1,18}");

    private final Launcher launcher;
    private final Downloader downloader;
    private final String version;
    /**
     * Volatile: the check step sets it on another thread than the one that reads it.
     */
    private volatile UpdateInfo updateInfo;
    private volatile boolean allowed = true;

    public Updater(Launcher launcher, Downloader downloader, String version) {
        this.launcher = launcher;
        this.downloader = downloader;
        this.version = version;
        // Picks the newest cached package above the running version. Packages 1.2 and 1.10 with
        // 1.3 running give 1.10. The result is null if none is newer.
        updateInfo = downloader.packages().stream()
                .filter(p -> compareVersions(Downloader.versionOf(p), version) > 0)
                .max(Comparator.comparing(Downloader::versionOf, Updater::compareVersions))
                .map(p -> new UpdateInfo(Downloader.versionOf(p), p))
                .orElse(null);
    }

    /** True after the last update was installed: packages left in the cache are dropped. */
    public void setEnabled(boolean upgraded) {
        // False leaves the cache as it is.
        if (!upgraded) {
            return;
        }
        for (Path p : downloader.packages()) {
            // Only packages at or below the running version are deleted; a newer one stays to be
            // offered.
            if (compareVersions(Downloader.versionOf(p), version) <= 0) {
                PathUtils.deleteQuietly(p);
            }
        }
    }

    /** Whether the task's check step may ask the server (licensed and enabled). */
    public void check(boolean allowed, Task task) {
        // Read when the check step runs, so it can still change after the step was added.
        this.allowed = allowed;
    }

    /** Adds the check step, which sends meta as query parameters, so one request a check. */
    public void check(Executor executor, Task task, Map<String, String> meta) {
        // Copied now so later changes by the caller do not reach the request; Map.copyOf rejects
        // null keys and values.
        Map<String, String> copy = Map.copyOf(meta);
        task.add(() -> {
            if (allowed) {
                check(copy);
            }
        });
    }

    /** The downloaded update newer than the running version, or null. */
    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    private void check(Map<String, String> meta) {
        AppLogger log = UpdaterSetup.log();
        if (!downloader.isEnabled()) {
            log.info("update check is off");
            return;
        }
        try {
            Properties info = downloader.fetch(meta);
            // A missing version reads as "0", which is never newer than the running version.
            String latest = info.getProperty("version", "0");
            UpdateInfo known = updateInfo;
            if (compareVersions(latest, version) <= 0) {
                log.info("no newer build than " + version + " (server has " + latest + ")");
            } else if (known != null && compareVersions(known.version(), latest) >= 0 && Files.isRegularFile(known.file())) {
                log.info("build " + latest + " is already downloaded");
            } else {
                Path file = downloader.download(info.getProperty("package"), latest);
                updateInfo = new UpdateInfo(latest, file);
                log.info("downloaded build " + latest + " to " + file);
            }
        } catch (IOException | RuntimeException e) {
            log.warn("update check failed: " + e, e);
        }
    }

    /** Numeric compare of dotted versions; missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        // "1.10" against "1.9" gives 1 (10 > 9), and "1.2" equals "1.2.0".
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        // Only leading digits count: "3rc1" reads as 3, "rc" as 0.
        Matcher m = NUMBER.matcher(i < parts.length ? parts[i] : "");
        return m.lookingAt() ? Long.parseLong(m.group()) : 0;
    }

    /** A downloaded update: its version and package file. */
    public final class UpdateInfo {
        private final String version;
        private final Path file;

        UpdateInfo(String version, Path file) {
            this.version = version;
            this.file = file;
        }

        public String version() {
            return version;
        }

        public Path file() {
            return file;
        }

        /** Starts the updater program for this package. */
        void install() throws IOException {
            // Uses the enclosing Updater's launcher, so an UpdateInfo belongs to the Updater that
            // made it.
            launcher.launchUpdater(file);
        }
    }
}

package bravarix;

import java.nio.file.Path;

/** A verified licence. No vendor key exists in this build, so no licence file ever validates. */
public final class License {
    private License() {
    }

    /** Returns the licence of the file, or null when it does not validate. */
    public static License read(Path file) {
        // Every file is refused and logged, and callers take null as meaning no licence.
        AppLoggers.get("bravarix.license").warn("Licence file " + file + " refused: it cannot be verified");
        return null;
    }
}

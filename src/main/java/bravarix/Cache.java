/*
 * getDir calls PathUtils.createDirectories on every call, not only the first, and then returns the
 * same path.
 */
package bravarix;

import java.nio.file.Path;

public final class Cache {
    private final Path dir;

    Cache(Path dir) {
        this.dir = dir;
    }

    /** Created on first use. */
    public Path getDir() {
        PathUtils.createDirectories(dir);
        return dir;
    }
}

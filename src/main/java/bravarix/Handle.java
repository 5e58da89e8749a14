/*
 * Holds one file-system path, readable within the package.
 */
package bravarix;

import java.nio.file.Path;

public final class Handle {
    final Path path;

    Handle(Path path) {
        this.path = path;
    }
}

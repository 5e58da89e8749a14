package bravarix;

import java.nio.file.Path;

public final class Handle {
    final Path path;
    final Status status;

    Handle(Path path, Status status) {
        this.path = path;
        this.status = status;
    }
}

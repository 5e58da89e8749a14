/*
 * Keeps the handles registered for each path; register and release are synchronized, so they can
 * be called from any thread.
 */
package bravarix;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The handles registered per path; a path is dropped with its last handle. */
public final class Registry {
    private final Map<Path, List<Handle>> handles = new HashMap<>();

    public synchronized Handle register(Path path, Status status) {
        Handle handle = new Handle(path);
        // Each call adds a new handle, so registering one path twice gives two handles, and each
        // must be released.
        handles.computeIfAbsent(path, p -> new ArrayList<>()).add(handle);
        return handle;
    }

    public synchronized void release(Handle handle) {
        List<Handle> list = handles.get(handle.path);
        // Releasing an unknown or already released handle does nothing.
        if (list != null && list.remove(handle) && list.isEmpty()) {
            handles.remove(handle.path);
        }
    }
}

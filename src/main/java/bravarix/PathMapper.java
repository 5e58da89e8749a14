/*
 * Contract for turning a path string into a Path, which may be null, and turning a Path back into
 * a string.
 */
package bravarix;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PathMapper {
    @Nullable
    Path toPath(@NotNull String path);

    @NotNull
    String toMappedString(@NotNull Path path);
}

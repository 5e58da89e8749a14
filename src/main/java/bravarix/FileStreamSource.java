/*
 * Opens a fresh InputStream on a file Path each time open() is called, and prints the path in
 * native string form.
 */
package bravarix;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class FileStreamSource implements StreamSource {
    private final Path path;

    public FileStreamSource(@NotNull Path path) {
        this.path = path;
    }

    @Override
    @NotNull
    public InputStream open() throws IOException {
        try {
            return Files.newInputStream(this.path);
        } catch (NoSuchFileException e) {
            throw new FileNotFoundException(this.path.toString());
        }
    }

    @Override
    public String toString() {
        return PathUtils.toNativeString(this.path);
    }
}

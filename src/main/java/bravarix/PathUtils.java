/*
 * Static helpers that convert between strings and java.nio paths, resolve names against a root,
 * and create or delete files, returning null or false when they fail instead of throwing.
 */
package bravarix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

public final class PathUtils {
    public static String toNativeString(Path path) {
        return path.toString();
    }

    public static Path toNativePath(String path) {
        // Forward slashes become the platform separator first, so "a/b" parses as a\b on Windows;
        // a string that cannot be parsed yields null through parsePath.
        return parsePath(path.replace('/', File.separatorChar));
    }

    public static Path resolveNative(Path root, String nativePath) {
        return root.resolve(nativePath);
    }

    public static Path findNative(Path root, String nativePath) {
        Path result = root.resolve(nativePath);
        // Returns null when the resolved path does not exist, so callers must check for null.
        return Files.exists(result) ? result : null;
    }

    public static String pathToString(Path path) {
        return path.toAbsolutePath().toString();
    }

    public static Path parsePath(String path) {
        try {
            // Null in gives null out, and a string the file system rejects also gives null instead
            // of an exception.
            return path != null ? Path.of(path) : null;
        } catch (InvalidPathException e) {
            return null;
        }
    }

    public static boolean createDirectories(Path dir) {
        try {
            Files.createDirectories(dir);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void deleteQuietly(Path path) {
        try {
            Files.deleteIfExists(path);
        } catch (IOException ignored) {
        }
    }
}

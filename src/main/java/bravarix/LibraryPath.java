/*
 * One shared instance appends dirs using the platform path separator; synchronized so that
 * concurrent adds cannot overwrite each other's read-and-set.
 */
package bravarix;

import java.io.File;
import java.nio.file.Path;

// Adds native library dirs to the java.library.path property.
public final class LibraryPath {
    private static final LibraryPath INSTANCE = new LibraryPath();

    public static LibraryPath getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Path dir) {
        String old = System.getProperty("java.library.path", "");
        // An empty value gets the dir alone, with no leading separator.
        System.setProperty("java.library.path", old.isEmpty() ? dir.toString() : old + File.pathSeparator + dir);
    }
}

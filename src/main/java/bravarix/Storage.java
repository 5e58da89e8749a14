/*
 * Record holding one directory path, read with getDir().
 */
package bravarix;

import java.nio.file.Path;

public record Storage(Path getDir) {
}

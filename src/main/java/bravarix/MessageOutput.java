/*
 * Writes a message, or a location change as old and new text.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface MessageOutput {
    void write(@NotNull String message);

    void write(@NotNull String oldLocationText, @NotNull String newLocationText);
}

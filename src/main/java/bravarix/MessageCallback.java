/*
 * Receives a processed message, or a location change as old and new text.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface MessageCallback {
    void onMessage(@NotNull String message);

    void onMessage(@NotNull String oldLocationText, @NotNull String newLocationText);
}

package bravarix;

import org.jetbrains.annotations.NotNull;

public interface MessageEditor {
    @NotNull
    String edit(@NotNull String message);

    // True if the message is a location text, whose edit is reported as a location change.
    boolean isLocation(@NotNull String message);
}

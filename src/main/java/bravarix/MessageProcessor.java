package bravarix;

import org.jetbrains.annotations.NotNull;

// Applies the editor to a message; a changed location text goes out as (old, new).
public class MessageProcessor {
    private final MessageEditor editor;

    public MessageProcessor(@NotNull MessageEditor editor) {
        this.editor = editor;
    }

    public void process(@NotNull String message, @NotNull MessageCallback callback) {
        String edited = editor.edit(message);
        // isLocation is tested on the original text. A location the editor left unchanged goes out
        // in the one-argument form.
        if (editor.isLocation(message) && !edited.equals(message)) {
            callback.onMessage(message, edited);
        } else {
            callback.onMessage(edited);
        }
    }
}

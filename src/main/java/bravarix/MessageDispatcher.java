/*
 * Sends messages to an output. When an editor is given, messages pass through a processor built
 * from it first; otherwise they are written directly.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MessageDispatcher implements MessageSink {
    private final MessageCallback forwarder = new DispatcherForwarder(this);
    private final MessageProcessor adapter;
    MessageOutput sink;

    public MessageDispatcher(@Nullable MessageEditor editor) {
        adapter = editor != null ? new MessageProcessor(editor) : null;
    }

    @Override
    public void send(@NotNull String message, @NotNull MessageOutput sink) {
        // Stored before processing because the forwarder writes its results to this field.
        this.sink = sink;
        if (adapter != null) {
            adapter.process(message, forwarder);
        } else {
            sink.write(message);
        }
    }
}

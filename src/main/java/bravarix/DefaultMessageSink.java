/*
 * Writes each message to the given output unchanged, with no processing.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class DefaultMessageSink implements MessageSink {
    
    @Override
    public void send(@NotNull String message, @NotNull MessageOutput sink) {
        sink.write(message);
    }

}

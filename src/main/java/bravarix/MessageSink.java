/*
 * Delivers a message to an output; defaultSink writes it unchanged.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface MessageSink {
    MessageSink defaultSink = new DefaultMessageSink();
    
    void send(@NotNull String message, @NotNull MessageOutput sink);
}

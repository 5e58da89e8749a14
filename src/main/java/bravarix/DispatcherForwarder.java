/*
 * Receives results from a message processor and writes them to the output its owning dispatcher
 * stored for the send in progress. The owner's sink field must therefore be set before processing
 * starts.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class DispatcherForwarder implements MessageCallback {
    
    DispatcherForwarder(MessageDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public void onMessage(@NotNull String message) {
        owner.sink.write(message);
    }

    @Override
    public void onMessage(@NotNull String oldLocationText, @NotNull String newLocationText) {
        owner.sink.write(oldLocationText, newLocationText);
    }

    final MessageDispatcher owner;
}

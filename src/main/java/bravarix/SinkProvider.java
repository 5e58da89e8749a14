/*
 * Chooses the message sink for a repository path, which may be null. A sink must always be
 * returned.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SinkProvider {

    @NotNull
    MessageSink sinkFor(@Nullable RepositoryPath path);

}

/*
 * Supplies an optional comment for a log item; empty() gives a provider that returns null for
 * every item.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommentProvider {

    @Nullable
    Comment getComment(@NotNull LogItem item);

    static CommentProvider empty() {
        return item -> null;
    }

}

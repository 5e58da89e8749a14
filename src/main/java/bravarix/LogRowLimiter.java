/*
 * Limits the refs shown for a log row, keeping only the first ref when the row is in the hidden
 * set and has two or more.
 */
package bravarix;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class LogRowLimiter implements RowLimiter<LogRow, LogEntry> {
    private final Set hiddenRefs;

    public LogRowLimiter(@NotNull Set hiddenRefs) {
        // Copies the set, so later changes to the caller's set have no effect.
        this.hiddenRefs = new HashSet<>(hiddenRefs);
    }

    @NotNull
    public LogEntry getHead(LogRow row) {
        return row.getEntry();
    }

    public List limitRefs(LogRow row) {
        List refs = row.getRefs();

        if (hiddenRefs.contains(row) && refs.size() >= 2) {
            refs = refs.subList(0, 1);
        }

        return refs;
    }

    public Long getRowId(LogRow row) {
        return row.getId();
    }
}

package bravarix;

import java.util.List;

/** A row of the log: the commit, its ref names and an optional comment (a rename). */
public class LogItem implements LogItemRow, LogRow {
    private final LogEntryNode entry;
    private final List<String> refs;
    private final Comment comment;
    private final long id;

    LogItem(LogEntryNode entry, List<String> refs, Comment comment, long id) {
        this.entry = entry;
        this.refs = refs;
        this.comment = comment;
        this.id = id;
    }

    @Override
    public LogEntryNode getEntry() {
        return entry;
    }

    @Override
    public List<String> getRefs() {
        return refs;
    }

    @Override
    public Long getId() {
        // The long is boxed to meet LogRow's Long return type.
        return id;
    }

    Comment getComment() {
        return comment;
    }

    /** The commit id. */
    Object getValue() {
        return entry.id;
    }
}

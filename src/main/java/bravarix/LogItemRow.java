package bravarix;

/** A row of the log columns: a commit with its place in the graph. */
public interface LogItemRow extends GraphRow {
    /**
     * Narrows LogRow's getEntry so graph columns receive the lane data of LogEntryNode.
     */
    LogEntryNode getEntry();
}

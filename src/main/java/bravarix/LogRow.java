/*
 * A log row: its entry, its ref list and a numeric id.
 */
package bravarix;

import java.util.List;

public interface LogRow {
    LogEntry getEntry();

    List getRefs();

    Long getId();
}

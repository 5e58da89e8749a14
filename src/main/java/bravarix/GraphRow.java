package bravarix;

/** One row of the log as the column layout sees it. */
public interface GraphRow {
}

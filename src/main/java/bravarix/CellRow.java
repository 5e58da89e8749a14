package bravarix;

/** The rows a column measures and paints; getItem gives null past the end. */
public interface CellRow {
    int getCount();

    LogItemRow getItem(int index);

    int getStartIndex();
}

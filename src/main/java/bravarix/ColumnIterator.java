package bravarix;

interface ColumnIterator {
    /**
     * x is the column's left edge before padding.
     */
    void iterate(GraphColumn column, int index, int focusedIndex, int visibleIndex, int x);
}

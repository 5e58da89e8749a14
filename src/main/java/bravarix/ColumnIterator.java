package bravarix;

interface ColumnIterator {
    /**
     * x is the column's left edge before padding. relativeIndex receives the focused column's
     * index.
     */
    void iterate(GraphColumn column, int index, int relativeIndex, int relativeIndex2, int x);
}

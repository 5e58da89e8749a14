package bravarix;

/** One lane column of a row; shape bits: top half straight or to the dot's column, bottom half straight or from it. */
public class LaneItem {
    static final int UP = 1;
    static final int TO_DOT = 2;
    static final int DOWN = 4;
    static final int FROM_DOT = 8;

    final int column;
    final int dot;
    final int shape;

    LaneItem(int column, int dot, int shape) {
        this.column = column;
        this.dot = dot;
        this.shape = shape;
    }

    void write(RowWriter writer) {
        writer.append(symbol());
    }

    /** False when one character cannot show the column's lines. */
    boolean isComplete() {
        // A dot, a single line or a straight pass fits in one character, while for example UP |
        // FROM_DOT needs two.
        return column == dot || Integer.bitCount(shape) < 2 || shape == (UP | DOWN);
    }

    private char symbol() {
        if (column == dot) {
            return '*';
        }
        if ((shape & TO_DOT) != 0) {
            // Lines into the dot lean toward it: a dot to the left gives '/', and a dot to the
            // right gives '\'.
            return column > dot ? '/' : '\\';
        }
        if ((shape & FROM_DOT) != 0) {
            return column > dot ? '\\' : '/';
        }
        return shape != 0 ? '|' : ' ';
    }
}

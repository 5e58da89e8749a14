package bravarix;

/** Writes a row's text for copying. */
public class RowWriter {
    final StringBuilder text;

    RowWriter(StringBuilder text) {
        this.text = text;
    }

    void append(Object value) {
        text.append(value);
    }

    void appendGap(int spaces) {
        // A negative count makes repeat throw IllegalArgumentException.
        text.append(" ".repeat(spaces));
    }
}

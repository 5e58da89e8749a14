/*
 * Compiles both patterns once in the constructor and hands out the same two SimpleDateFormat
 * instances on every call.
 */
package bravarix;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/** The date column's display format and the format of copied text. */
public class DateFormats {
    private final DateFormat display;
    private final DateFormat export;

    public DateFormats(String displayPattern, String exportPattern) {
        display = new SimpleDateFormat(displayPattern);
        export = new SimpleDateFormat(exportPattern);
    }

    public DateFormat getDisplay() {
        return display;
    }

    public Export getExport() {
        // Each call returns a new lambda, but every lambda returns the same export format
        // instance.
        return () -> export;
    }

    public interface Export {
        DateFormat getFormat();
    }
}

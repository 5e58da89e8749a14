/*
 * Each call creates a new wrapper, but LogManager returns the same Logger for the same name.
 */
package bravarix;

import java.util.logging.Logger;

public final class AppLoggers {
    public static AppLogger get(String name) {
        return new AppLogger(Logger.getLogger(name));
    }
}

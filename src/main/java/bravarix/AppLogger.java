/*
 * Wraps a java.util.logging Logger, mapping warn to WARNING and error to SEVERE, with optional
 * throwables.
 */
package bravarix;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class AppLogger {
    private final Logger logger;

    AppLogger(Logger logger) {
        this.logger = logger;
    }

    public void info(String msg) {
        logger.info(msg);
    }

    public void warn(String msg) {
        logger.warning(msg);
    }

    public void warn(String msg, Throwable e) {
        logger.log(Level.WARNING, msg, e);
    }

    public void error(String msg) {
        logger.severe(msg);
    }

    public void error(String msg, Throwable e) {
        logger.log(Level.SEVERE, msg, e);
    }

    public void error(Throwable e) {
        // The message is the exception's toString, or "null" for a null e.
        logger.log(Level.SEVERE, String.valueOf(e), e);
    }
}

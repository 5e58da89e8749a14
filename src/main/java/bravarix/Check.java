/*
 * Guard helpers that throw on a failed condition: check throws IllegalStateException, require
 * throws IllegalArgumentException, and nonNull and notNull throw NullPointerException; fail only
 * logs.
 */
package bravarix;

public final class Check {
    // Skipped when assertions are turned off (AssertionSupport).
    public static void assertTrue(boolean condition) {
        // The caller evaluates the condition as an argument even when assertions are off; only the
        // test and the throw are skipped.
        if (AssertionSupport.isEnabled()) {
            check(condition, "assertion failed");
        }
    }

    public static void check(boolean condition) {
        check(condition, "check failed");
    }

    public static void check(boolean condition, String msg) {
        if (!condition) {
            throw new IllegalStateException(msg);
        }
    }

    public static void require(boolean condition, String msg) {
        if (!condition) {
            throw new IllegalArgumentException(msg);
        }
    }

    public static <T> T nonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static <T> T notNull(T value) {
        // Alias that behaves exactly like nonNull.
        return nonNull(value);
    }

    public static void fail(Throwable e) {
        // Logs the throwable at error level on bravarix.system and returns without throwing.
        AppLoggers.get("bravarix.system").error(e);
    }
}

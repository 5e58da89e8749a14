/*
 * Null-safe comparison: compare(null, "a") is -1, compare("a", null) is 1, and compare(null, null)
 * is 0.
 */
package bravarix;

public final class ComparableUtils {
    // Null sorts first.
    public static <T extends Comparable<? super T>> int compare(T a, T b) {
        return a == b ? 0 : a == null ? -1 : b == null ? 1 : a.compareTo(b);
    }
}

/*
 * Holds one RowFlags and returns that same instance from every build call.
 */
package bravarix;

public class RowFlagsBuilder {
    private final RowFlags flags = new RowFlags();

    RowFlags build() {
        return flags;
    }
}

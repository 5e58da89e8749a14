/*
 * Row flags class; RowFlagsBuilder hands out one instance.
 */
package bravarix;

public class RowFlags {
    void setComplete(boolean complete) {
    }
}

/*
 * Record with no components.
 */
package bravarix;

public record RowRef() {
}

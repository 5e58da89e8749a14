/*
 * Record with no components, so all its instances are equal and carry no data.
 */
package bravarix;

public record ClickContext() {
}

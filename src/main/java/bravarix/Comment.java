/*
 * Immutable record that wraps one comment text.
 */
package bravarix;

public record Comment(String text) {
}

/*
 * Interface with no members; it declares no preference operations.
 */
package bravarix;

public interface Preferences {
}

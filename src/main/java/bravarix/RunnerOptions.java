/*
 * Interface with no members; Product implements it.
 */
package bravarix;

public interface RunnerOptions {
}

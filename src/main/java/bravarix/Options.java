/*
 * Marker interface that extends Configuration and adds no members of its own.
 */
package bravarix;

public interface Options extends Configuration {
}

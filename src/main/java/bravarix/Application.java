/*
 * Gives access to the config and to a record bundling resources, metadata and paths.
 */
package bravarix;

public interface Application {
    Config getConfig();

    Services getServices();

    record Services(Resources getResources, Metadata getMetadata, Paths getPaths) {
    }
}

/*
 * Empty marker interface, handed to FileService and returned by EnvironmentApi.getConfiguration.
 */
package bravarix;

public interface Configuration {
}

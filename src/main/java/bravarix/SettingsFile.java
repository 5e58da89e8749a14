/*
 * Record with no components, passed to SettingsFactory.create.
 */
package bravarix;

public record SettingsFile() {
}

/*
 * Record with no components, passed to Services by SettingsLoader.
 */
package bravarix;

public record Paths() {
}

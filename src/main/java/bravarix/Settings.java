/*
 * Record with no components; SettingsFactory creates it.
 */
package bravarix;

public record Settings() {
}

/*
 * Creates a new Settings record for a settings file.
 */
package bravarix;

public final class SettingsFactory {
    public static Settings create(SettingsFile file) {
        return new Settings();
    }
}

/*
 * Supplies a settings file and the settings made from it.
 */
package bravarix;

public interface SettingsSource {
    SettingsFile getSettingsFile();

    Settings getSettings();
}

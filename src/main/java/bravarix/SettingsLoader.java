/*
 * Loads settings.yml into an ordered map, copies the known keys into a new AppSettings, and on
 * save copies them back and rewrites the whole file as block-style YAML. Keys it does not know
 * stay in the map, so a save keeps them. The same AppSettings object serves as settings, config
 * and event config, and Services is built once beside it.
 */
package bravarix;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Reads settings.yml of the settings dir and writes it back on save(); unknown keys are kept. */
public class SettingsLoader implements Application {
    private static final AppLogger LOG = AppLoggers.get("bravarix.settings");

    private final PathMapper mapper;
    private final Path file;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final AppSettings settings;
    private final Services services;

    public SettingsLoader(Set<?> contextRefs, Context dirs, PathMapper mapper) {
        this.mapper = mapper;
        Path settingsDir = dirs.getSettingsDir();
        file = settingsDir.resolve("settings.yml");
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                // An empty file, or one whose top level is not a YAML mapping, leaves the map
                // empty and every setting at its default.
                if (new Yaml().load(reader) instanceof Map<?, ?> map) {
                    // Keys are turned into strings, so a numeric key 1 becomes "1".
                    map.forEach((key, value) -> values.put(String.valueOf(key), value));
                }
            } catch (IOException | RuntimeException e) {
                LOG.error("Could not read " + file, e);
            }
        }
        Resources resources = new Resources();
        services = new Services(resources, new Metadata(), new Paths());
        Object version = values.get("version");
        // The written version is kept as a string so SettingsPrompt can compare it with the
        // running version; a missing key gives null.
        settings = new AppSettings(settingsDir, resources, version == null ? null : version.toString());
        // Only a YAML boolean true counts; the string "true" reads as false.
        settings.setSetupCompleted(Boolean.TRUE.equals(values.get("setupCompleted")));
        settings.getReleaseNotes().setShowOnStart(Boolean.TRUE.equals(values.get("showReleaseNotes")));
        try {
            // A missing key looks up UNSET; a value that is not an enum name throws and is logged,
            // and set is then not called.
            settings.getUpdateCheck().set(UpdateCheckMode.valueOf(String.valueOf(values.getOrDefault("updateCheck", "UNSET"))));
        } catch (IllegalArgumentException e) {
            LOG.warn("Unknown updateCheck value " + values.get("updateCheck"));
        }
        if (values.get("licenseFile") instanceof String path) {
            // The stored path is mapped back with mapper.toPath, matching the
            // mapper.toMappedString used in save.
            settings.getRegistrationInfo().setLicenseFile(mapper.toPath(path));
        }
    }

    public AppSettings getSettings() {
        return settings;
    }

    @Override
    public Config getConfig() {
        return settings;
    }

    public Config getEventConfig() {
        return settings;
    }

    @Override
    public Services getServices() {
        return services;
    }

    public synchronized void save() {
        // Stores the running version, so SettingsPrompt on the next start sees which version wrote
        // the file.
        values.put("version", AppInfo.get().getVersion());
        values.put("setupCompleted", settings.isSetupCompleted());
        values.put("showReleaseNotes", settings.getReleaseNotes().isShowOnStart());
        values.put("updateCheck", settings.getUpdateCheck().get().name());
        Path licenseFile = settings.getRegistrationInfo().getLicenseFile();
        // A null license file is written as a YAML null rather than removed from the map.
        values.put("licenseFile", licenseFile == null ? null : mapper.toMappedString(licenseFile));
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Files.newBufferedWriter truncates the existing file before the map is dumped.
        try (Writer writer = Files.newBufferedWriter(file)) {
            new Yaml(options).dump(values, writer);
        } catch (IOException e) {
            LOG.error("Could not write " + file, e);
        }
    }
}

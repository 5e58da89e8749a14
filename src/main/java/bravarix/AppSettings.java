/*
 * Settings on top of Config. They hold the version that wrote the file, a setup flag, and
 * release-notes and licence holders whose fields are volatile for reads across threads. They also
 * supply two function objects. The theme manager builds the theme colors, applies overrides from a
 * properties file and publishes the theme. The event bindings make an event bus deliver on a given
 * executor and pass each Task event to a dispatcher.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executor;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class AppSettings extends Config {
    private final Resources resources;
    private final Registration registration = new Registration();
    private final ReleaseNotes releaseNotes = new ReleaseNotes();
    private final String writtenVersion;
    private volatile boolean setupCompleted;

    AppSettings(Path settingsDir, Resources resources, String writtenVersion) {
        super(settingsDir);
        this.resources = resources;
        this.writtenVersion = writtenVersion;
    }

    public boolean isSetupCompleted() {
        return setupCompleted;
    }

    public void setSetupCompleted(boolean setupCompleted) {
        this.setupCompleted = setupCompleted;
    }

    /** Version that wrote settings.yml, null for a new file. */
    public String getWrittenVersion() {
        return writtenVersion;
    }

    public boolean isUpgraded() {
        // A null version means a new file and is not an upgrade. Any differing version string,
        // older or newer, counts as one.
        return writtenVersion != null && !writtenVersion.equals(AppInfo.get().getVersion());
    }

    public boolean hasReleaseNotes() {
        // Only checks that the resource exists on the classpath; nothing is read.
        return AppSettings.class.getResource("/bravarix/release-notes.html") != null;
    }

    public ReleaseNotes getReleaseNotes() {
        return releaseNotes;
    }

    public Registration getRegistrationInfo() {
        return registration;
    }

    public ThemeManager getThemeManager() {
        // Each apply call re-reads the theme file and builds a new theme.
        return this::applyTheme;
    }

    public EventBindings getEventBindings() {
        // The executor is set before the listener is added, so every later post is delivered on
        // it. Events other than Task are ignored by this listener.
        return (dispatcher, events, executor) -> {
            events.setExecutor(executor);
            events.addListener(event -> {
                if (event instanceof Task task) {
                    dispatcher.dispatch(task);
                }
            });
        };
    }

    /** Theme colors, then key=R,G,B overrides from the theme file in the settings dir or on the classpath. */
    private void applyTheme(Display display, String themeFile) {
        ColorTheme theme = ThemeColors.createTheme(display);
        java.util.Properties overrides = new java.util.Properties();
        if (themeFile != null) {
            // A file of that name in the storage dir wins over /bravarix/<themeFile> on the
            // classpath. If neither exists, in is null, try-with-resources skips the close, and
            // only the default colors apply.
            Path file = getStorage().getDir().resolve(themeFile);
            try (InputStream in = Files.isRegularFile(file) ? Files.newInputStream(file)
                    : AppSettings.class.getResourceAsStream("/bravarix/" + themeFile)) {
                if (in != null) {
                    overrides.load(in);
                }
            } catch (IOException e) {
                AppLoggers.get("bravarix.settings").warn("Could not read theme " + themeFile, e);
            }
        }
        for (String key : overrides.stringPropertyNames()) {
            // Values are R,G,B with optional spaces, so "30, 144, 255" gives Color(30,144,255).
            // Too few parts, non-numbers or out-of-range values throw, and that key is only logged
            // and skipped.
            String[] rgb = overrides.getProperty(key).trim().split("\\s*,\\s*");
            try {
                theme.setColor(key, new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2])));
            } catch (RuntimeException e) {
                AppLoggers.get("bravarix.settings").warn("Invalid color " + key + " in " + themeFile);
            }
        }
        // The theme is published only after all overrides are set, to both the resolver and the
        // resources.
        ThemeColorResolver.setTheme(theme);
        resources.setTheme(theme);
    }

    public interface ThemeManager {
        void apply(Display display, String themeFile);
    }

    public interface EventBindings {
        void bind(Dispatcher dispatcher, AppEvents events, Executor executor);
    }

    public static final class ReleaseNotes {
        private volatile boolean showOnStart;

        public boolean isShowOnStart() {
            return showOnStart;
        }

        public void setShowOnStart(boolean showOnStart) {
            this.showOnStart = showOnStart;
        }
    }

    /** The licence file the user last pointed at. */
    public static final class Registration {
        private volatile Path licenseFile;

        public Path getLicenseFile() {
            return licenseFile;
        }

        public void setLicenseFile(Path licenseFile) {
            this.licenseFile = licenseFile;
        }
    }
}

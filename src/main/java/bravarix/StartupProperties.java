package bravarix;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * The user's startup properties file in the settings dir; its keys become SystemProperties settings unless
 * set already (on the command line). The JVM options file is the launcher's business.
 */
public final class StartupProperties {
    private final Path file;
    private final Properties properties = new Properties();

    public StartupProperties(AppDirs dirs, String propertiesName, String vmOptionsName) {
        file = dirs.getSettingsDir().resolve(propertiesName);
    }

    public void load() {
        // A missing file just means no startup properties.
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                properties.load(reader);
            } catch (IOException e) {
                // Keys read before the error still apply below.
                System.err.println("Could not read " + file + ": " + e.getMessage());
            }
        }
        for (String key : properties.stringPropertyNames()) {
            // Checked under the current prefix, so SystemProperties.set must come before load.
            if (SystemProperties.get(key) == null) {
                // Key "x" becomes system property "bravarix.x" with the default prefix.
                System.setProperty(SystemProperties.name(key), properties.getProperty(key));
            }
        }
    }

    public StartupConfig getConfig() {
        return new StartupConfig();
    }
}

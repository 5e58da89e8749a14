package bravarix;

import java.util.Properties;

/** The startup properties that StartupProperties read from the settings dir. */
public final class StartupConfig implements Callbacks {
    private final Properties properties;

    StartupConfig(Properties properties) {
        this.properties = properties;
    }

    public Properties getProperties() {
        return properties;
    }
}

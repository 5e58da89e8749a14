package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.Properties;

/** Version and build of the running program, from the build-filtered /bravarix/build.properties. */
public final class AppInfo implements BuildInfo {
    private static AppInfo instance;
    private final Properties props = new Properties();

    /**
     * Loads at most once. A missing resource leaves only the defaults. instance is assigned before
     * the load, so after a failed read later calls return it with whatever was loaded.
     */
    public static synchronized AppInfo get() {
        if (instance == null) {
            instance = new AppInfo();
            try (InputStream in = AppInfo.class.getResourceAsStream("/bravarix/build.properties")) {
                if (in != null) {
                    instance.props.load(in);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    @Override
    public String getVersion() {
        return value("version", "0.0");
    }

    @Override
    public String getBuild() {
        return value("build", "dev");
    }

    /** Major and minor version, for example "5.0" for "5.0.1". */
    public String getShortVersion() {
        String[] parts = getVersion().split("[.-]");
        // Needs at least two parts: "5.0-beta" gives "5.0", the default "0.0" gives "0.0", and "5"
        // throws.
        return parts[0] + "." + parts[1];
    }

    public boolean isDebug() {
        return Boolean.parseBoolean(value("debug", "false"));
    }

    /** Null unless this is a beta past its betaExpiry date; then true (offer new builds). */
    public Boolean isBetaExpired() {
        String expiry = value("betaExpiry", "");
        // Only strictly after the date, so on the expiry day itself this is null. A malformed date
        // throws DateTimeParseException.
        return !expiry.isEmpty() && LocalDate.now().isAfter(LocalDate.parse(expiry)) ? Boolean.TRUE : null;
    }

    // An unfiltered placeholder counts as absent.
    private String value(String key, String def) {
        String value = props.getProperty(key, def);
        // For example "${version}" left by an unfiltered build.
        return value.startsWith("${") ? def : value;
    }
}

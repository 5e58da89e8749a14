package bravarix;

public final class AppInfoRegistry {
    private AppInfoRegistry() {
    }

    /** Publishes version and build as system properties bravarix.version and bravarix.build. */
    public static void register(BuildInfo info) {
        // System.setProperty throws on null values, so getVersion and getBuild must not return
        // null.
        System.setProperty("bravarix.version", info.getVersion());
        System.setProperty("bravarix.build", info.getBuild());
    }
}

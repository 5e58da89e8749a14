/*
 * Reads JVM system properties under a name prefix that can be changed, and parses boolean values
 * loosely.
 */
package bravarix;

public final class SystemProperties {
    public static final String USER_HOME = System.getProperty("user.home");
    /**
     * Volatile so a prefix changed with set is seen by all threads; names built earlier are not
     * updated.
     */
    private static volatile String prefix = "bravarix";

    public static void set(String newPrefix) {
        prefix = newPrefix;
    }

    // Key k is the system property "<prefix>.<k>".
    public static String get(String key) {
        return System.getProperty(name(key));
    }

    static String name(String key) {
        return prefix + "." + key;
    }

    public static String getString(String key, String def) {
        String value = get(key);
        return value != null ? value : def;
    }

    public static boolean getBoolean(String key, boolean def) {
        return toBoolean(get(key), def);
    }

    // Only "true" and "false" (any case) count; anything else gives def.
    public static boolean toBoolean(String value, boolean def) {
        if (value == null) {
            return def;
        }
        value = value.trim();
        // With def true, "yes" gives true and " False " gives false; with def false, "yes" gives
        // false.
        return value.equalsIgnoreCase("true") || (!value.equalsIgnoreCase("false") && def);
    }
}

/*
 * String map kept in insertion order, with lookup by key, a reverse lookup that turns a value's
 * leading path into its key, and boolean helpers built on the string form. Every map access is
 * synchronized on the store.
 */
package bravarix;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PropertyStore {
    private final Map<String, String> values = new LinkedHashMap<>();

    private PropertyStore() {
    }

    public static PropertyStore create() {
        return new PropertyStore();
    }

    public synchronized Iterable<String> keys() {
        // Returns a snapshot copy, so callers can iterate it while other threads put.
        return List.copyOf(values.keySet());
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    // Reverse lookup: the first key (insertion order) whose value is a whole-segment prefix of
    // value replaces that prefix; without one, value is returned unchanged.
    public synchronized String get(String value, boolean ignoreCase) {
        for (Map.Entry<String, String> e : values.entrySet()) {
            String prefix = e.getValue();
            int n = prefix.length();
            // Empty values are skipped because they would match every input, and the boundary
            // check stops "/a/bc" from matching the value "/a/b". Example: with {"$H" ->
            // "/home/u"}, "/home/u/x" becomes "$H/x", while "/home/ux" comes back unchanged.
            if (n > 0 && value.regionMatches(ignoreCase, 0, prefix, 0, n)
                    && (value.length() == n || value.charAt(n) == '/' || value.charAt(n) == File.separatorChar)) {
                return e.getKey() + value.substring(n);
            }
        }
        return value;
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key, boolean def) {
        // Goes through SystemProperties.toBoolean, so only "true" or "false" in any case override
        // def.
        return SystemProperties.toBoolean(get(key), def);
    }

    public void setBoolean(String key, boolean value) {
        put(key, String.valueOf(value));
    }
}

/*
 * Wraps a single colour key string, which getKey returns unchanged.
 */
package bravarix;

public final class ThemeColorKey {

    private final String key;

    public ThemeColorKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}

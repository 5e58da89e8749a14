package bravarix;

public final class Properties {
    public String get(String key) {
        return SystemProperties.get(key);
    }
}

package bravarix;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** A memo for one paint: the value for a key is made once. */
public class RowCache {
    private final Map<Object, Object> values = new HashMap<>();
    private final Function<Object, Object> make;

    RowCache(Function<Object, Object> make) {
        this.make = make;
    }

    Object get(Object key) {
        // computeIfAbsent stores no null result, so make runs again for such keys.
        return values.computeIfAbsent(key, make);
    }
}

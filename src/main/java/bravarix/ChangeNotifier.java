/*
 * Calls every registered listener with the change object, in registration order, on the calling
 * thread; a listener that throws stops the loop.
 */
package bravarix;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class ChangeNotifier {
    /**
     * The copy-on-write list lets listeners be added while fire is running; the loop keeps the
     * snapshot it started with.
     */
    private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Consumer<Object> listener) {
        listeners.add(listener);
    }

    public void fire(Object change) {
        for (Consumer<Object> listener : listeners) {
            listener.accept(change);
        }
    }
}

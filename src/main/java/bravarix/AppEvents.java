package bravarix;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/** Event bus of the application; events are delivered on the executor it is bound to. */
public class AppEvents implements Preferences {
    /**
     * Copy on write lets listeners be added while a post is delivering.
     */
    private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();
    /**
     * Until setExecutor, post delivers synchronously on the caller's thread.
     */
    private volatile Executor executor = Runnable::run;

    public void addListener(Consumer<Object> listener) {
        listeners.add(listener);
    }

    public void post(Object event) {
        // The executor is read at post time; the listener list is read when the task runs.
        executor.execute(() -> listeners.forEach(listener -> listener.accept(event)));
    }

    void setExecutor(Executor executor) {
        this.executor = executor;
    }
}

/*
 * Hands every task to one cached thread pool whose threads are daemon platform threads named
 * bravarix-background.
 */
package bravarix;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundExecutor implements Executor {
    /**
     * Daemon threads do not keep the JVM running, so queued background work is dropped when the
     * program exits.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool(
            r -> Thread.ofPlatform().daemon().name("bravarix-background").unstarted(r));

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}

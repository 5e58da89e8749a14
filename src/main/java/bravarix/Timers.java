/*
 * Runs periodic work on one shared daemon thread named timer, and logs failures so that a failing
 * run does not cancel its schedule.
 */
package bravarix;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class Timers {
    private static final AppLogger LOG = AppLoggers.get("timers");
    /**
     * A single thread means a slow task delays every other scheduled task; the thread is a daemon
     * so it does not keep the JVM alive.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "timer");
        thread.setDaemon(true);
        return thread;
    });

    /** Runs the task now and then every periodMs; a failing run does not stop the later ones. */
    public static ScheduledFuture<?> schedule(long periodMs, Runnable task) {
        return EXECUTOR.scheduleAtFixedRate(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                LOG.error("Scheduled task failed", e);
            }
        }, 0, periodMs, TimeUnit.MILLISECONDS);
    }
}

package bravarix;

import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Threads {
    // One thread, so work handed to run() runs in order (a task's steps are added before it runs).
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(
            r -> Thread.ofPlatform().daemon().name("bravarix-threads").unstarted(r));

    // Runs callable on the UI thread and waits for its result.
    @SuppressWarnings("unchecked")
    public static <T> T call(Callable<T> callable) {
        // Slot 0 holds the result, slot 1 whatever the callable threw.
        Object[] result = new Object[2];
        Ui.syncExec(() -> {
            try {
                result[0] = callable.call();
            } catch (Throwable e) {
                // Caught on the UI thread and rethrown below, so the failure reaches the calling
                // thread.
                result[1] = e;
            }
        });
        if (result[1] instanceof RuntimeException e) {
            throw e;
        }
        if (result[1] != null) {
            // Checked exceptions and errors arrive wrapped in RuntimeException.
            throw new RuntimeException((Throwable) result[1]);
        }
        return (T) result[0];
    }

    public static void run(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static Optional<Thread> current() {
        // Never empty.
        return Optional.of(Thread.currentThread());
    }

    public static void sleepSeconds(double seconds) {
        try {
            // Fractions are cut to whole milliseconds: 0.0015 seconds sleeps 1 ms.
            Thread.sleep((long) (seconds * 1000));
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns early.
            Thread.currentThread().interrupt();
        }
    }
}

package bravarix;

import java.util.Optional;
import java.util.concurrent.Callable;

public final class Threads {
    private static final BackgroundExecutor BACKGROUND = new BackgroundExecutor();

    // Runs callable on the UI thread and waits for its result.
    @SuppressWarnings("unchecked")
    public static <T> T call(Callable<T> callable) {
        Object[] result = new Object[2];
        Ui.syncExec(() -> {
            try {
                result[0] = callable.call();
            } catch (Throwable e) {
                result[1] = e;
            }
        });
        if (result[1] instanceof RuntimeException e) {
            throw e;
        }
        if (result[1] != null) {
            throw new RuntimeException((Throwable) result[1]);
        }
        return (T) result[0];
    }

    public static void run(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static Optional<Thread> current() {
        return Optional.of(Thread.currentThread());
    }

    public static void sleepSeconds(double seconds) {
        try {
            Thread.sleep((long) (seconds * 1000));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

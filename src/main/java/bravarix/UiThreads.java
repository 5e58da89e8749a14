package bravarix;

public final class UiThreads {

    private static AppLogger logger;

    // The logger receives errors thrown by UI runnables in the event loop.
    public static void init(AppLogger logger) {
        UiThreads.logger = logger;
    }

    public static Dispatcher getDispatcher() {
        return Dispatcher.get();
    }

    static void log(RuntimeException e) {
        // Before init the error is rethrown, which ends Ui's event loop.
        if (logger == null) {
            throw e;
        }
        logger.error("Error in UI thread", e);
    }
}

package bravarix;

public final class ShutdownHooks {
    // Runs hook at JVM exit; with logErrors its failure is logged instead of thrown.
    public static void add(String name, boolean logErrors, Runnable hook) {
        // The thread carries the hook's name, as does the failure log line.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                hook.run();
            } catch (RuntimeException e) {
                if (!logErrors) {
                    // A rethrown failure ends only this hook thread; shutdown goes on.
                    throw e;
                }
                AppLoggers.get("bravarix.system").error("shutdown hook '" + name + "' failed", e);
            }
        }, name));
    }
}

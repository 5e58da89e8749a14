/*
 * Singleton that runs each task through Threads.run with a new TaskContext and logs a
 * TaskException as a warning.
 */
package bravarix;

public final class Dispatcher {
    private static final Dispatcher INSTANCE = new Dispatcher();
    private static final AppLogger LOG = AppLoggers.get("dispatcher");

    public static Dispatcher get() {
        return INSTANCE;
    }

    public void dispatch(Task task) {
        Threads.run(() -> {
            try {
                // Only TaskException is caught here; any other exception goes on to whatever
                // Threads.run does with it.
                task.run(new TaskContext());
            } catch (TaskException e) {
                LOG.warn("Task failed: " + task.getTitle(), e);
            }
        });
    }
}

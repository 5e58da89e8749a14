/*
 * Runs its added steps in order when run is called, wraps the first runtime failure in a
 * TaskException, and skips the steps after it.
 */
package bravarix;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// A unit of background work made of steps; Dispatcher runs it.
public class Task {
    /**
     * Copy-on-write, so steps added while run is iterating are not seen by that run.
     */
    private final List<Runnable> steps = new CopyOnWriteArrayList<>();

    protected Task() {
    }

    public Task(Storage storage, Request request) {
    }

    public String getTitle() {
        return getClass().getSimpleName();
    }

    public void add(Runnable step) {
        steps.add(step);
    }

    public void run(TaskContext context) throws TaskException {
        for (Runnable step : steps) {
            try {
                step.run();
            } catch (RuntimeException e) {
                throw new TaskException(e);
            }
        }
    }
}

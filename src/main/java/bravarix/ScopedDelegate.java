/*
 * Runs a wrapped task under that task's own title, then clears four scoped fields on the host.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class ScopedDelegate extends Task {
    
    ScopedDelegate(TaskHost owner, Task delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public String getTitle() {
        return delegate.getTitle();
    }

    @Override
    public void run(@NotNull TaskContext context) throws TaskException {
        // The finally block clears the fields even when the delegate throws, and the exception
        // still propagates.
        try {
            delegate.run(context);
        } finally {
            // Drop the owner's state once the delegate has run.
            owner.scopedState = null;
            owner.scopedData = null;
            owner.scopedResult = null;
            owner.scopedCache = null;
        }
    }

    final Task delegate;
    final TaskHost owner;
}

/*
 * Checked exception that wraps the cause of a failed task step.
 */
package bravarix;

public class TaskException extends Exception {
    public TaskException(Throwable cause) {
        super(cause);
    }
}

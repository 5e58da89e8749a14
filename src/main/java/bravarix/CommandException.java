/*
 * Checked exception that carries a separate details string next to its message, read back with
 * getDetails.
 */
package bravarix;

public class CommandException extends Exception {
    private final String details;

    public CommandException(String message, String details) {
        super(message);
        this.details = details;
    }

    public String getDetails() {
        return details;
    }
}

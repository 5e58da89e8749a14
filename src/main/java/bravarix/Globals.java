package bravarix;

/** Process-wide values of the updater program. */
public final class Globals {
    private static volatile Command command;

    private Globals() {
    }

    /**
     * Package-private, so only this package sets the command; volatile lets any thread read the
     * latest one.
     */
    static void setCommand(Command restart) {
        command = restart;
    }

    /** The command that starts the viewer again after an update. */
    public static Command getCommand() {
        return command;
    }
}

package bravarix;

import java.io.IOException;
import java.util.List;

/** A command line to start as a separate process, e.g. the viewer's launch script. */
public final class Command {
    private final List<String> commandLine;

    public Command(List<String> commandLine) {
        // Copied, so later changes to the caller's list do not alter the command.
        this.commandLine = List.copyOf(commandLine);
    }

    public Process start() throws IOException {
        // inheritIO: the child writes to this process's console.
        return new ProcessBuilder(commandLine).inheritIO().start();
    }
}

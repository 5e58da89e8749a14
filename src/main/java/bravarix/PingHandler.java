package bravarix;

import java.util.List;

/** Answers "ping" so a client can tell the running instance is alive. */
public final class PingHandler implements CommandServer.Handler {
    @Override
    public String handle(String command, List<String> args) {
        // Null for every command but "ping".
        return "ping".equals(command) ? "pong" : null;
    }
}

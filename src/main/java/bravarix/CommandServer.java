package bravarix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Loopback server of the running instance. A request is one line of tab-separated fields, the
 * command first; the reply is one line: the last handler answer, or "unknown".
 */
public final class CommandServer {
    public interface Handler {
        /** Returns the reply, or null when the command is not for this handler. */
        String handle(String command, List<String> args);
    }

    static final String EXIT = "exit";
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final ServerSocket socket;

    /**
     * Serving starts here, so a request that arrives before addHandler is answered without that
     * handler.
     */
    CommandServer(ServerSocket socket, Executor executor) {
        this.socket = socket;
        executor.execute(this::serve);
    }

    public void addHandler(Handler handler) {
        handlers.add(handler);
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    private void serve() {
        // One request at a time on one thread; a failed request is logged and the next is
        // accepted.
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                // A client that sends no line within 10 seconds times out and is dropped, freeing
                // the serving thread.
                client.setSoTimeout(10000);
                String line = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine();
                if (line == null) {
                    continue;
                }
                // Limit -1 keeps trailing empty fields, so "cmd\t" yields one empty argument.
                List<String> fields = Arrays.asList(line.split("\t", -1));
                String command = fields.getFirst();
                // exit defaults to ok rather than unknown; a null answer keeps the earlier reply.
                String reply = EXIT.equals(command) ? "ok" : "unknown";
                for (Handler handler : handlers) {
                    String answer = handler.handle(command, fields.subList(1, fields.size()));
                    reply = answer != null ? answer : reply;
                }
                // The reply is written before exiting so the requesting instance still gets its
                // answer.
                OutputStream out = client.getOutputStream();
                out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                if (EXIT.equals(command)) {
                    // System.exit runs the shutdown hooks, which save the settings.
                    Ui.asyncExec(Ui::exit);
                    System.exit(0);
                }
            } catch (IOException e) {
                AppLoggers.get("bravarix.instance").warn("Command server request failed", e);
            }
        }
    }
}

/*
 * Lets a second launch hand its request to the instance that is already running, over a loopback
 * socket. The running instance opens a server socket on a free port and writes that port to a file
 * in the settings dir. A sender reads the file, connects, writes one tab-separated request line
 * and reads one reply line. A missing or stale port file, a refused connection or a timeout makes
 * send return false instead of throwing.
 */
package bravarix;

import com.miratra.bravarix.BlameRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executor;

/** Finds the running instance through the lock file and the command server's port file. */
public final class InstanceConnector {
    static final String OPEN = "open";
    private static final String PORT_FILE = "commandserver.port";

    public static Path getLockFile(AppDirs dirs) {
        return dirs.getSettingsDir().resolve("bravarix.lock");
    }

    public static CommandServer startCommandServer(AppDirs dirs, Executor executor) throws IOException {
        return startCommandServer(dirs.getSettingsDir(), executor);
    }

    static CommandServer startCommandServer(Path settingsDir, Executor executor) throws IOException {
        // Port 0 lets the OS pick a free port, binding to loopback keeps the socket local, and 50
        // is the backlog of pending connections.
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Files.createDirectories(settingsDir);
        // Written after binding so the file holds the real port; a later start overwrites it with
        // its own port.
        Files.writeString(settingsDir.resolve(PORT_FILE), Integer.toString(socket.getLocalPort()));
        return new CommandServer(socket, executor);
    }

    public static boolean sendToRunningInstance(BlameRequest request, AppDirs dirs) {
        Path file = request.getFilePath() != null ? PathUtils.parsePath(request.getFilePath()) : null;
        // Made absolute here: the running instance has another working directory.
        return send(dirs.getSettingsDir(), OPEN, file != null ? file.toAbsolutePath().toString() : null,
                request.getEncoding(), request.getLineNumber(), request.getAnchorCommit());
    }

    public static void requestExit(AppDirs dirs) {
        send(dirs.getSettingsDir(), CommandServer.EXIT);
    }

    /** Sends one request line; true when a handler of the running instance took it. */
    static boolean send(Path settingsDir, String command, Object... args) {
        StringBuilder line = new StringBuilder(command);
        for (Object arg : args) {
            // Every argument is preceded by a tab and a null becomes an empty field, so fields
            // keep their positions. For example, an open request with no file and encoding UTF-8
            // starts "open", a tab, an empty field, a tab, then "UTF-8".
            line.append('\t').append(arg != null ? arg : "");
        }
        try (Socket socket = new Socket()) {
            // A malformed port file throws NumberFormatException, which the catch below handles
            // like an I/O failure.
            int port = Integer.parseInt(Files.readString(settingsDir.resolve(PORT_FILE)).trim());
            // The connect timeout of 2000 ms and the read timeout of 10000 ms keep an instance
            // that does not answer from blocking the caller.
            socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 2000);
            socket.setSoTimeout(10000);
            socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().flush();
            String reply = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            // A closed stream with no reply, or the reply "unknown", counts as not handled.
            return reply != null && !reply.equals("unknown");
        } catch (IOException | NumberFormatException e) {
            return false;
        }
    }
}

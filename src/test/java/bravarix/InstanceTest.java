/*
 * Tests single-instance support: commands sent to a command server found through a directory, and
 * an exclusive application lock file.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstanceTest {
    /**
     * Runs each task on a new daemon thread, so server threads cannot keep the test JVM alive.
     */
    private static final Executor DAEMON = r -> {
        Thread thread = new Thread(r);
        thread.setDaemon(true);
        thread.start();
    };

    @TempDir
    Path dir;

    @Test
    void openRequestReachesWindowCallWithItsFourValues() throws Exception {
        // send reaches this server through the same temp directory.
        CommandServer server = InstanceConnector.startCommandServer(dir, DAEMON);
        CompletableFuture<List<Object>> opened = new CompletableFuture<>();
        server.addHandler(new PingHandler());
        // Overrides open to capture the four values it receives instead of opening a window.
        server.addHandler(new OpenFileHandler(null) {
            @Override
            void open(String path, String encoding, Integer lineNumber, String anchorCommit) {
                opened.complete(Arrays.asList(path, encoding, lineNumber, anchorCommit));
            }
        });

        // A path with a space, an encoding, a line number and a commit must arrive unchanged; the
        // future waits up to 5 seconds for the server thread.
        assertTrue(InstanceConnector.send(dir, InstanceConnector.OPEN, "/repo/a b.txt", "ISO-8859-1", 5, "1a2b3c"));
        assertEquals(Arrays.asList("/repo/a b.txt", "ISO-8859-1", 5, "1a2b3c"), opened.get(5, TimeUnit.SECONDS));
        assertTrue(InstanceConnector.send(dir, "ping"));
        // send reports false for a command that no handler accepts.
        assertFalse(InstanceConnector.send(dir, "nonsense"));
    }

    @Test
    void sendFailsWithoutRunningInstance() {
        // With no server in the directory, send returns false rather than throwing.
        assertFalse(InstanceConnector.send(dir, InstanceConnector.OPEN, "/a.txt", null, null, null));
    }

    @Test
    void lockIsExclusiveBetweenTwoAcquirers() {
        Path lockFile = dir.resolve("exclusive.lock");
        // The first lock is never released here, so both later attempts find it held.
        assertTrue(new ApplicationLock(lockFile).tryAcquire(false, false));
        assertFalse(new ApplicationLock(lockFile).tryAcquire(false, true));
        assertFalse(new ApplicationLock(lockFile).acquire(false));
    }

    @Test
    void staleLockFileDoesNotBlock() throws Exception {
        Path lockFile = Files.writeString(dir.resolve("stale.lock"), "left by a killed instance");
        // A leftover file by itself does not count as a held lock.
        assertTrue(new ApplicationLock(lockFile).tryAcquire(true, false));
    }
}

/*
 * Tests the Updater against a local HTTP server that returns fixed package bytes for any path
 * ending in .zip and the given properties text for every other path, recording each request URI.
 * Each test builds a Downloader over a temporary cache directory and an enabled flag, runs
 * Updater.check through a Task, then inspects getUpdateInfo, the recorded requests and the cache
 * contents. Version ordering is tested on its own through the static compareVersions.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdatesTest {
    private static final byte[] PACKAGE = "zip bytes".getBytes(StandardCharsets.UTF_8);

    @TempDir
    Path cache;

    /**
     * Passed to both the Downloader and Updater.check, so their background work shares one pool.
     */
    private final Executor executor = Executors.newCachedThreadPool();
    /**
     * Request URIs, query included, in arrival order; comparing this list shows exactly which
     * fetches happened.
     */
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;

    @AfterEach
    void stopServer() {
        // Null when no server was started or when a test already stopped it itself.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    void comparesDottedVersionsNumerically() {
        // Parts compare as numbers, so 10 beats 9 here where a string comparison would not;
        // missing parts count as zero, as "2" equals "2.0.0" shows, and a suffix after a hyphen is
        // not counted.
        assertTrue(Updater.compareVersions("1.10", "1.9") > 0);
        assertTrue(Updater.compareVersions("1.0.1", "1.0") > 0);
        assertTrue(Updater.compareVersions("99.0.0", "100") < 0);
        assertEquals(0, Updater.compareVersions("2", "2.0.0"));
        assertEquals(0, Updater.compareVersions("4.5.1-beta", "4.5.1"));
    }

    @Test
    void newerBuildIsDownloadedAndKnownAtNextStart() throws Exception {
        String url = serve("version=99.0.0\npackage=bravarix-99.0.0.zip\n");
        // Meta entries are sent as query parameters on the info request, as the expected request
        // list below shows.
        Updater updater = check(url, true, Map.of("upgradefailed", "off"));

        Updater.UpdateInfo info = updater.getUpdateInfo();
        assertNotNull(info);
        assertEquals("99.0.0", info.version());
        assertEquals(cache, info.file().getParent());
        assertEquals(new String(PACKAGE, StandardCharsets.UTF_8), Files.readString(info.file()));
        assertEquals(List.of("/update.properties?upgradefailed=off", "/bravarix-99.0.0.zip"), requests);

        // A new Updater over the same cache reports the downloaded build with no check, because
        // 99.0.0 is newer than its current 1.0.0.
        Updater next = new Updater(null, downloader(url, true), "1.0.0");
        assertEquals("99.0.0", next.getUpdateInfo().version());
        // At current version 99.0.0 the cached build is not newer, so there is nothing to report.
        assertNull(new Updater(null, downloader(url, true), "99.0.0").getUpdateInfo());
    }

    @Test
    void noNewerBuildDownloadsNothing() throws Exception {
        // Empty meta means the info request carries no query string.
        Updater updater = check(serve("version=1.0.0\npackage=bravarix-1.0.0.zip\n"), true, Map.of());

        assertNull(updater.getUpdateInfo());
        assertEquals(List.of("/update.properties"), requests);
        try (var files = Files.list(cache)) {
            assertEquals(0, files.count());
        }
    }

    @Test
    void disabledSettingStopsChecks() throws Exception {
        // With the flag off, not even the info file is requested.
        Updater updater = check(serve("version=99.0.0\npackage=bravarix-99.0.0.zip\n"), false, Map.of());

        assertNull(updater.getUpdateInfo());
        assertTrue(requests.isEmpty());
    }

    @Test
    void serverDownIsLoggedNotThrown() throws Exception {
        String url = serve("");
        // Stopping the server leaves the URL pointing at a closed port; clearing the field keeps
        // stopServer from stopping it again.
        server.stop(0);
        server = null;
        List<LogRecord> records = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord r) {
                records.add(r);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler collects records from this named logger and is removed in the finally block
        // so other tests are unaffected.
        Logger logger = Logger.getLogger("bravarix.update");
        logger.addHandler(handler);
        try {
            Updater updater = check(url, true, Map.of());
            assertNull(updater.getUpdateInfo());
        } finally {
            logger.removeHandler(handler);
        }
        assertTrue(records.stream().anyMatch(r -> r.getLevel() == Level.WARNING && r.getThrown() instanceof IOException));
    }

    private Updater check(String url, boolean enabled, Map<String, String> meta) throws TaskException {
        Updater updater = new Updater(null, downloader(url, enabled), "1.0.0");
        Task task = new Task(null, null);
        // The check is given the task, which is then run on this thread before the Updater is
        // returned for inspection.
        updater.check(executor, task, meta);
        task.run(new TaskContext());
        return updater;
    }

    private Downloader downloader(String url, boolean enabled) {
        return new Downloader(cache, () -> enabled, url, executor);
    }

    private String serve(String updateInfo) throws IOException {
        // Port 0 lets the system pick a free port, which is read back when building the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = exchange.getRequestURI().getPath().endsWith(".zip")
                    ? PACKAGE : updateInfo.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/update.properties";
    }
}

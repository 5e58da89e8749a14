/*
 * Talks to the update server over one HttpClient and keeps update packages in a cache directory.
 * fetch and download both go through get, which accepts only status 200. download saves a package
 * as update-<version>.zip, packages lists those files, and versionOf reads the version back from a
 * file name.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Fetches the update info from the update server and stores update packages in the cache dir. */
public final class Downloader {
    private static final String PREFIX = "update-";
    private static final String SUFFIX = ".zip";

    private final Path dir;
    private final BooleanSupplier enabled;
    private final String url;
    private final HttpClient client;

    public Downloader(Path dir, BooleanSupplier enabled, String url, Executor executor) {
        this.dir = dir;
        this.enabled = enabled;
        this.url = url;
        // The connect timeout is 20 seconds, and NORMAL follows redirects except from HTTPS to
        // HTTP.
        client = HttpClient.newBuilder().executor(executor).connectTimeout(Duration.ofSeconds(20))
                .followRedirects(HttpClient.Redirect.NORMAL).build();
    }

    /** Whether the update check setting allows checks. */
    boolean isEnabled() {
        return enabled.getAsBoolean();
    }

    /** The update info (version, package) with meta sent as query parameters. */
    Properties fetch(Map<String, String> meta) throws IOException {
        // Pairs follow the map's iteration order, so {v=1 2} gives v=1+2, because URLEncoder
        // encodes a space as a plus.
        String query = meta.entrySet().stream()
                .map(e -> encode(e.getKey()) + "=" + encode(e.getValue()))
                .collect(Collectors.joining("&"));
        // An empty map leaves the URL unchanged; otherwise the query is appended after & if the
        // URL already has a ? and after ? if it does not.
        String uri = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        Properties info = new Properties();
        try (InputStream in = get(URI.create(uri))) {
            info.load(in);
        }
        return info;
    }

    /** Downloads the package (relative to the update URL) as the cache's package of that version. */
    Path download(String pkg, String version) throws IOException {
        Files.createDirectories(dir);
        // The body goes into a temporary .part file first, so an interrupted download never
        // appears under the final package name.
        Path part = Files.createTempFile(dir, PREFIX, ".part");
        try (InputStream in = get(URI.create(url).resolve(pkg))) {
            Files.copy(in, part, StandardCopyOption.REPLACE_EXISTING);
            // Replaces an existing package of the same version and returns the new path.
            return Files.move(part, dir.resolve(PREFIX + version + SUFFIX), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            // After a successful move this finds nothing to delete; after a failure it removes the
            // partial file.
            Files.deleteIfExists(part);
        }
    }

    /** The packages in the cache dir. */
    List<Path> packages() {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(f -> {
                String name = f.getFileName().toString();
                return name.startsWith(PREFIX) && name.endsWith(SUFFIX);
            }).toList();
        } catch (IOException e) {
            UpdaterSetup.log().warn("cannot list " + dir, e);
            return List.of();
        }
    }

    static String versionOf(Path pkg) {
        String name = pkg.getFileName().toString();
        // Cuts off the prefix and suffix, so update-2.4.1.zip gives 2.4.1; a name shorter than
        // update-.zip makes substring throw.
        return name.substring(PREFIX.length(), name.length() - SUFFIX.length());
    }

    private InputStream get(URI uri) throws IOException {
        HttpResponse<InputStream> response;
        try {
            // Each request may take up to five minutes, a limit separate from the connect timeout.
            response = client.send(HttpRequest.newBuilder(uri).timeout(Duration.ofMinutes(5)).build(),
                    HttpResponse.BodyHandlers.ofInputStream());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it, and reports the
            // interruption as an IOException.
            Thread.currentThread().interrupt();
            throw new IOException("interrupted: " + uri, e);
        }
        if (response.statusCode() != 200) {
            // Closes the unread body before throwing so the connection is released.
            response.body().close();
            throw new IOException("HTTP " + response.statusCode() + " for " + uri);
        }
        return response.body();
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}

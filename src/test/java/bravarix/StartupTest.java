/*
 * Runs the application starter in child JVMs pointed at a temporary app data directory, and checks
 * exit codes and output. It also covers migration of older settings and taking over when a running
 * instance's handover fails. Other tests call the starter's private setup steps through
 * reflection, load startup properties and parse Git config files.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miratra.bravarix.BravaRixStarter;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartupTest {
    @TempDir
    Path appData;

    // Starts the viewer's main in a child JVM with a fresh app data dir.
    private Process launch(String... args) throws Exception {
        // Uses the test JVM's own java binary and class path, with the app data directory passed
        // as a system property.
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dbravarix.appDataDir=" + appData, "-cp", System.getProperty("java.class.path"),
                BravaRixStarter.class.getName()));
        cmd.addAll(List.of(args));
        // Merging standard error into the output lets one read capture all of the child's
        // messages.
        return new ProcessBuilder(cmd).redirectErrorStream(true).start();
    }

    // Runs the viewer's main in a child JVM to its end; returns its output.
    private String start(int expectedExit, String... args) throws Exception {
        Process process = launch(args);
        // The output is read to its end before waiting, so a full pipe cannot block the child from
        // exiting.
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(expectedExit, process.waitFor(), output);
        return output;
    }

    @Test
    void argumentErrorsEndWithMinusOne() throws Exception {
        // An exit of −1 is seen by the parent as 255, since exit statuses are kept to 8 bits.
        assertTrue(start(255, "a.txt", "b.txt").contains("Please specify at most one file to blame"));
        assertTrue(start(255, "--encoding", "nope", "a.txt").contains("Unsupported encoding 'nope'"));
        assertTrue(start(255, "--line-number", "x", "a.txt").contains("Cannot parse argument 'x' of option line-number"));
    }

    @Test
    void firstStartMigratesOnlyTheNewestOldSettings() throws Exception {
        // Two older version directories: the newer one holds a YAML settings file, the older one
        // an XML settings file and a licence.
        Files.createDirectories(appData.resolve("4.4"));
        Files.writeString(appData.resolve("4.4/settings.yml"), "setupCompleted: true\n");
        Files.createDirectories(appData.resolve("3"));
        Files.writeString(appData.resolve("3/settings.xml"), "<settings/>");
        Files.writeString(appData.resolve("3/license"), "old");

        // Even a help-only run performs the migration, and the help text lists the anchor commit
        // option.
        assertTrue(start(0, "--help").contains("--anchor-commit"));

        Path settingsDir = appData.resolve(AppInfo.get().getShortVersion());
        // Only the newest old YAML file is copied, byte for byte, into the current version's
        // directory; files from the older directory are not.
        assertEquals("setupCompleted: true\n", Files.readString(settingsDir.resolve("settings.yml")));
        assertFalse(Files.exists(settingsDir.resolve("settings.xml")));
        assertFalse(Files.exists(settingsDir.resolve("license")));
        assertTrue(Files.exists(settingsDir.resolve("bravarix.log")));
    }

    @Test
    void lockReleasedDuringFailedHandoverStillStartsTheInstance() throws Exception {
        AppDirs dirs = AppDirs.create(AppInfo.get().getShortVersion(), appData);
        Path settingsDir = Files.createDirectories(dirs.getSettingsDir());
        Files.writeString(settingsDir.resolve("settings.yml"), "setupCompleted: true\n");
        // Sets the startup property so the new process does not tell a running instance to exit.
        Files.writeString(settingsDir.resolve("bravarix.properties"), "exitRunningInstance=false\n");
        Process process;
        // A loopback server socket on a free port, with a backlog of 1, stands in for the running
        // instance's command server.
        try (ServerSocket other = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Limits the wait for the child's connection to 30 seconds, so accept fails instead of
            // hanging.
            other.setSoTimeout(30000);
            // Holding the instance lock and publishing the fake port makes the child believe
            // another instance is running.
            FileChannel lock = FileChannel.open(InstanceConnector.getLockFile(dirs), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            lock.lock();
            Files.writeString(settingsDir.resolve("commandserver.port"), Integer.toString(other.getLocalPort()));
            process = launch();
            // The other instance takes the handed-over request, lets go of its lock and drops the request.
            Socket request = other.accept();
            // The lock is released before the request is dropped, so the child finds it free when
            // the handover fails.
            lock.close();
            request.close();
        }
        try {
            boolean exited = false;
            // Polls for up to 60 seconds until the child's own command server accepts the exit
            // command.
            for (long end = System.currentTimeMillis() + 60000; !exited && System.currentTimeMillis() < end; Thread.sleep(100)) {
                exited = InstanceConnector.send(settingsDir, CommandServer.EXIT);
            }
            assertTrue(exited, "no command server of its own");
            assertTrue(process.waitFor(20, TimeUnit.SECONDS));
        } finally {
            // Kills the child in every case, so a failed test leaves no process behind.
            process.destroyForcibly();
        }
    }

    @Test
    void startupPropertiesFileSetsSettings() throws Exception {
        AppDirs dirs = AppDirs.create("5.0", appData);
        Files.createDirectories(dirs.getSettingsDir());
        Files.writeString(dirs.getSettingsDir().resolve("bravarix.properties"), "theme.forceDark=true\n");
        try {
            // Properties from the startup file become system properties under a bravarix. prefix,
            // which is why that prefixed key is cleared afterwards.
            new StartupProperties(dirs, "bravarix.properties", "bravarix.vmoptions").load();
            assertTrue(SystemProperties.getBoolean("theme.forceDark", false));
        } finally {
            System.clearProperty("bravarix.theme.forceDark");
        }
    }

    @Test
    void installationFileNamesTheLaunchScript() throws Exception {
        // The starter created here sees the temporary app data directory through the same property
        // the child JVMs receive.
        System.setProperty("bravarix.appDataDir", appData.toString());
        try {
            BravaRixStarter starter = new BravaRixStarter(new String[0]);
            AppDirs dirs = AppDirs.create("5.0", appData);
            // The installation-file step is private, so reflection calls it directly with a test
            // logger.
            Method write = BravaRixStarter.class.getDeclaredMethod("writeInstallationFile", AppDirs.class, AppLogger.class);
            write.setAccessible(true);
            write.invoke(starter, dirs, AppLoggers.get("test"));
        } finally {
            System.clearProperty("bravarix.appDataDir");
        }
        String script = AppDirs.create("5.0", appData).getInstallDir().resolve("bin/bravarix.sh").toString();
        // The file lands at the root of the app data directory and holds one executable= line
        // naming the launch script under the install directory.
        assertEquals("executable=" + script + "\n", Files.readString(appData.resolve("bravarix.installation")));
    }

    @Test
    void sourceTreeLibrariesAreNotLookedUpOutsideDevelopment() throws Exception {
        // The library path is saved first and restored in finally, because registration changes
        // the JVM-wide property.
        Method register = BravaRixStarter.class.getDeclaredMethod("registerLibraryPaths", AppDirs.class);
        register.setAccessible(true);
        String libraryPath = System.getProperty("java.library.path");
        try {
            register.invoke(new BravaRixStarter(new String[0]), AppDirs.create("5.0", appData));
            // In this setup, the registered library path ends with the bin entry.
            assertTrue(System.getProperty("java.library.path").endsWith("bin"));
        } finally {
            System.setProperty("java.library.path", libraryPath);
        }
    }

    @Test
    void malformedGitConfigIsAConfigException() throws Exception {
        Path file = Files.writeString(appData.resolve("gitconfig"), "[user]\n\temail = a@b.example\n");
        assertEquals("a@b.example", GitConfigs.load(file).getString("user", null, "email"));
        Files.writeString(file, "[user\n");
        // An unclosed section header makes loading throw ConfigException.
        assertThrows(ConfigException.class, () -> GitConfigs.load(file));
    }
}

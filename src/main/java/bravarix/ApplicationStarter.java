/*
 * Base for a desktop program's startup. run sets system properties from the name, builds a
 * jopt-simple parser with the subclass's options and hands the parsed set to start. Bad options
 * exit with -1. The protected helpers are steps a subclass's start calls: the Java check, help,
 * logging, directories, display, handlers, temp cleanup, event wiring, theme choice and settings
 * migration. parser is set only in run, so printHelp works only after run. Temp cleanup runs on
 * the executor given to setBackgroundExecutor, and inline until one is set.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.logging.FileHandler;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.stream.Stream;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;

import org.eclipse.swt.graphics.DeviceData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.Nullable;

/** Command line, logging, directories and display of a desktop program. */
public abstract class ApplicationStarter {
    /**
     * Used for the system properties, the default log file name and the system logger's name.
     */
    private final String name;
    private final String[] args;
    private OptionParser parser;
    /**
     * The default runs each task on the caller's thread.
     */
    private Executor backgroundExecutor = Runnable::run;

    protected ApplicationStarter(String name, String[] args) {
        this.name = name;
        this.args = args;
    }

    public void run() {
        SystemProperties.set(name);
        parser = new OptionParser();
        configureOptions(parser);
        try {
            // start runs inside the try, so an OptionException thrown by start itself also exits
            // with -1.
            start(parser.parse(args));
        } catch (OptionException e) {
            System.err.println(e.getMessage());
            System.exit(-1);
        }
    }

    protected void configureOptions(OptionParser parser) {
        // help and ? are one option, so options.has("help") is true for either.
        parser.acceptsAll(List.of("help", "?"), "show this help").forHelp();
    }

    protected abstract void start(OptionSet options);

    protected void requireJava(String minVersion) {
        // Only the feature release is compared: with minVersion "17", 17.0.2 passes and 11 exits.
        // minVersion must be an integer string or parseInt throws.
        if (Runtime.version().feature() < Integer.parseInt(minVersion)) {
            System.err.println("Java " + minVersion + " or newer is required.");
            System.exit(-1);
        }
    }

    protected boolean isHelpRequested(OptionSet options) {
        return options.has("help");
    }

    protected void printHelp() {
        try {
            parser.printHelpOn(System.out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the logging config and logs to <name>.log (or logFileName) in the settings dir. */
    protected void configureLogging(AppDirs dirs, String resource, @Nullable String logFileName) {
        try (InputStream in = ApplicationStarter.class.getResourceAsStream(resource)) {
            if (in != null) {
                // This runs before the file handler is added, because readConfiguration resets the
                // existing handlers.
                LogManager.getLogManager().readConfiguration(in);
            }
            Path file = dirs.getSettingsDir().resolve(logFileName != null ? logFileName : name + ".log");
            // The log is opened in append mode, so earlier runs are kept. A missing settings dir
            // makes FileHandler throw, and that is only printed.
            FileHandler handler = new FileHandler(file.toString(), true);
            handler.setFormatter(new SimpleFormatter());
            Logger.getLogger("").addHandler(handler);
        } catch (IOException e) {
            System.err.println("Could not set up logging: " + e);
        }
    }

    protected void logJvmInfo() {
        AppLoggers.get(name + ".system").info("Java " + Runtime.version() + " in " + System.getProperty("java.home"));
    }

    protected void logDirectories(AppDirs dirs, AppLogger log) {
        log.info("settings dir " + dirs.getSettingsDir() + ", install dir " + dirs.getInstallDir());
    }

    protected void prepareDirectories(AppDirs dirs) {
        // Creates the same tmp folder that cleanupTempFiles empties.
        PathUtils.createDirectories(tempDir(dirs));
    }

    protected void logStartupInfo(AppDirs dirs, AppLogger log) {
        log.info("arguments " + String.join(" ", args) + " in " + Path.of("").toAbsolutePath());
    }

    /** zoom: percent (100, 200, ...); 0 follows the system. */
    protected Display createDisplay(AppDirs dirs, Class<? extends DisplayCustomizer> customizer, @Nullable DeviceData data, int zoom) {
        // With zoom 0 or less, swt.autoScale stays unset. The property must be set before the
        // Display exists.
        if (zoom > 0) {
            System.setProperty("swt.autoScale", String.valueOf(zoom));
        }
        Display.setAppName(AppIdentity.getName());
        Display display = new Display(data);
        Ui.init(display);
        try {
            // The customizer class needs an accessible no-argument constructor. A reflection
            // failure becomes IllegalStateException after the display already exists.
            customizer.getDeclaredConstructor().newInstance().customize(display, dirs);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return display;
    }

    /** Keeps the startup settings with the display for later UI code. */
    protected void applyStartupConfig(StartupConfig config, Display display) {
        // The key is StartupConfig's class name, so readers fetch it with getData under the same
        // name.
        display.setData(StartupConfig.class.getName(), config);
    }

    protected void setBackgroundExecutor(Executor executor) {
        backgroundExecutor = executor;
    }

    protected void installDisplayHandlers(Display display, AppLogger log) {
        // Exceptions and errors in the event loop go to the error reporter rather than leaving the
        // loop.
        display.setRuntimeExceptionHandler(e -> ErrorReporting.getReporter().report(e));
        display.setErrorHandler(e -> ErrorReporting.getReporter().report(e));
    }

    /** Empties the temp dir of the settings dir on the background executor. */
    protected void cleanupTempFiles(AppDirs dirs, AppLogger log) {
        Path temp = tempDir(dirs);
        // The folder is resolved now and the files are deleted later on the executor. A missing
        // tmp folder makes Files.list throw, which is only logged.
        backgroundExecutor.execute(() -> {
            try (Stream<Path> files = Files.list(temp)) {
                files.forEach(PathUtils::deleteQuietly);
            } catch (IOException e) {
                log.warn("could not clean " + temp);
            }
        });
    }

    /** Subscribes each context that is an event listener to the event bus. */
    @SuppressWarnings("unchecked")
    protected void registerContexts(AppEvents events, Set<?> contexts) {
        // Contexts that are not a Consumer are skipped. A Consumer of a narrower type is cast
        // unchecked and can throw ClassCastException only when an event is delivered.
        for (Object context : contexts) {
            if (context instanceof Consumer<?> listener) {
                events.addListener((Consumer<Object>) listener);
            }
        }
    }

    protected void onStartupFinished(AppDirs dirs) {
        StartupSplash.INSTANCE.close();
    }

    /** Mode "dark" or a dark system gives the dark file; a file of that name in the settings dir wins. */
    protected String resolveThemeFile(SystemTheme theme, Display display, AppDirs dirs, String mode, String light, String dark, String highContrast) {
        // High contrast wins over the mode, and the mode cannot force light: mode "light" on a
        // dark system still gives the dark file. mode must not be null.
        String file = theme == SystemTheme.HIGH_CONTRAST ? highContrast
                : mode.equals("dark") || theme == SystemTheme.DARK ? dark : light;
        Path custom = dirs.getSettingsDir().resolve(file);
        // A custom file is returned as an absolute path. AppSettings.applyTheme still finds it,
        // because resolving an absolute path returns it unchanged.
        return Files.isRegularFile(custom) ? custom.toString() : file;
    }

    /** Removes an empty leftover of a settings file so that migration can copy the real one. */
    protected void prepareSettingsFile(String fileName, AppDirs dirs, AppLogger log) {
        Path file = dirs.getSettingsDir().resolve(fileName);
        try {
            // Only a zero-byte regular file is removed. A non-empty one stays, and
            // copySettingsFile then skips it because the target exists.
            if (Files.isRegularFile(file) && Files.size(file) == 0 && Files.deleteIfExists(file)) {
                log.info("removed empty " + file);
            }
        } catch (IOException e) {
            log.warn("could not remove " + file);
        }
    }

    /** Copies a file that exists in source and not yet in dest. */
    protected void copySettingsFile(String fileName, Path source, Path dest, AppLogger log) {
        Path from = source.resolve(fileName);
        Path to = dest.resolve(fileName);
        try {
            if (Files.isRegularFile(from) && !Files.exists(to)) {
                // There is no REPLACE_EXISTING, so a file created between the check and the copy
                // raises an IOException, which is logged.
                Files.copy(from, to, StandardCopyOption.COPY_ATTRIBUTES);
                log.info("copied " + from + " to " + to);
            }
        } catch (IOException e) {
            log.error("could not copy " + from, e);
        }
    }

    private static Path tempDir(AppDirs dirs) {
        // Shared by prepareDirectories and cleanupTempFiles.
        return dirs.getSettingsDir().resolve("tmp");
    }
}

/*
 * Starts the application by parsing an optional file to blame plus commit, encoding and line
 * options, then preparing settings, logging and directories. Most of the remaining startup runs on
 * a background executor while the main thread runs the UI event loop. The background path uses a
 * lock file to keep one instance, and forwards the request to a running instance when it cannot
 * take the lock. It then loads settings, theme, license and event bindings, runs the setup, beta
 * and license dialogs as needed, and finally opens the main window on the UI thread. The
 * startupConfig field is set in start and read later in startWithRequest.
 */
package com.miratra.bravarix;

import bravarix.ActionMenuOpener;
import bravarix.AppDirs;
import bravarix.AppEvents;
import bravarix.AppEventsFactory;
import bravarix.AppIdentity;
import bravarix.AppInfo;
import bravarix.AppInfoRegistry;
import bravarix.AppLogger;
import bravarix.AppLoggers;
import bravarix.AppSettings;
import bravarix.ApplicationLock;
import bravarix.ApplicationStarter;
import bravarix.AssertionSupport;
import bravarix.BackgroundExecutor;
import bravarix.Browser;
import bravarix.BugReporting;
import bravarix.BuildMode;
import bravarix.Check;
import bravarix.ClassLoaderInfo;
import bravarix.CommandServer;
import bravarix.ConfigException;
import bravarix.Dialogs;
import bravarix.DiffColors;
import bravarix.DisplayCustomizer;
import bravarix.ErrorReporting;
import bravarix.Evaluation;
import bravarix.EvaluationDefaults;
import bravarix.Flag;
import bravarix.GitConfigPaths;
import bravarix.GitConfigs;
import bravarix.InsecureSsl;
import bravarix.InstanceConnector;
import bravarix.LibraryPath;
import bravarix.License;
import bravarix.LicenseDialog;
import bravarix.LicenseDialogMode;
import bravarix.LicenseRegistration;
import bravarix.LicenseState;
import bravarix.Licenses;
import bravarix.MacReopen;
import bravarix.MainWindow;
import bravarix.MessageBoxes;
import bravarix.OpenFileHandler;
import bravarix.PathMapper;
import bravarix.PathUtils;
import bravarix.PingHandler;
import bravarix.Platform;
import bravarix.Proxies;
import bravarix.ProxyMode;
import bravarix.SettingsLoader;
import bravarix.SettingsPrompt;
import bravarix.SetupWizard;
import bravarix.ShowWindowAction;
import bravarix.ShutdownHooks;
import bravarix.StartupAbort;
import bravarix.StartupConfig;
import bravarix.StartupProperties;
import bravarix.StartupSplash;
import bravarix.SystemProperties;
import bravarix.SystemTheme;
import bravarix.Threads;
import bravarix.TildePathMapper;
import bravarix.TrayIconHandle;
import bravarix.TrayIcons;
import bravarix.Ui;
import bravarix.UiContext;
import bravarix.UiThreads;
import bravarix.UncaughtErrors;
import bravarix.UpdateCheckMode;
import bravarix.UpdateCheckSetting;
import bravarix.UpdateSupport;
import bravarix.UpdaterSetup;
import bravarix.WindowActivator;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BravaRixStarter extends ApplicationStarter {

  /**
   * Default data directory, fixed at construction; migrateOldSettings looks for the older version
   * directories under it.
   */
  private final Path appDataDir;
  private OptionSpec anchorCommitOption;
  private OptionSpec lineNumberOption;
  private OptionSpec encodingOption;
  private StartupConfig startupConfig;

  public BravaRixStarter(String[] args) {
    super("bravarix", args);
    AppIdentity.init("BravaRix", "BravaRix", "support@vendor.example", "sales@vendor.example", "Vendor");
    appDataDir = AppDirs.getDefaultAppDataDir();
  }

  public static void main(String[] args) {
    new BravaRixStarter(args).run();
  }

  @Override
  protected void configureOptions(@NotNull OptionParser parser) {
    super.configureOptions(parser);
    anchorCommitOption = parser.accepts("anchor-commit", "optional commit to open the log for")
        .withRequiredArg().describedAs("commit");
    encodingOption = parser.accepts("encoding", "optional encoding, for example 'UTF-8'")
        .withRequiredArg().describedAs("encoding");
    lineNumberOption = parser.accepts("line-number", "optional line number to focus")
        .withRequiredArg().describedAs("line number").ofType(Integer.class);
  }

  @Override
  protected void start(@NotNull OptionSet options) {
    requireJava("11");

    // Settings files are loaded before logging is configured, and this fills startupConfig, which
    // applyStartupConfig needs later in startWithRequest.
    final AppDirs dirs = AppDirs.create(AppInfo.get().getShortVersion(), appDataDir);
    initSettingsFiles(dirs, new StartupProperties(dirs, "bravarix.properties", "bravarix.vmoptions"));
    initLogging(dirs);
    prepareDirectories(dirs);
    UpdaterSetup.init(AppInfo.get(), AppLoggers.get("bravarix.update"), BravaRixUpdater.class.getName());

    UiThreads.init(AppLoggers.get("bravarix.system"));
    // The "assertions" system property wins when set; otherwise assertions are on for test builds,
    // or for non-release builds that are also debug builds (&& binds tighter than ||).
    AssertionSupport.setEnabled(SystemProperties.getBoolean("assertions", BuildMode.isTest() || !BuildMode.isRelease() && AppInfo.get().isDebug()));

    AppInfoRegistry.register(AppInfo.get());

    // The help check comes after settings, logging and directories are set up, so printing help
    // still creates them.
    if (isHelpRequested(options)) {
      printHelp();
      return;
    }

    PathMapper vars = createPathVariables(dirs);
    BlameRequest blameRequest = parseBlameRequest(options, (String) options.valueOf(anchorCommitOption), (String) options.valueOf(encodingOption), (Integer) options.valueOf(lineNumberOption));
    startWithRequest(dirs, blameRequest, vars);
  }

  @NotNull
  private BlameRequest parseBlameRequest(@NotNull OptionSet options, @Nullable String anchorCommit, String encoding, Integer lineNumber) {
    // Positional arguments give the file to blame. With none, the file is null; with one, it is
    // used; with two or more, the process exits with -1.
    List<String> args = options.nonOptionArguments().stream().map(Object::toString).toList();
    String file;
    if (args.isEmpty()) {
      file = null;
    } else if (args.size() > 1) {
      System.err.println("Please specify at most one file to blame");
      // System.exit does not return normally; the return that follows only satisfies the compiler.
      System.exit(-1);
      return null;
    } else {
      file = args.getFirst();
    }

    BlameRequest blameRequest;
    try {
      blameRequest = BlameRequest.create(file, encoding, anchorCommit, lineNumber);
    } catch (IllegalArgumentException e) {
      System.err.println("Unsupported encoding '" + encoding + "'");
      System.exit(-1);
      return null;
    }
    return blameRequest;
  }

  private void startWithRequest(@NotNull AppDirs dirs, @NotNull BlameRequest blameRequest, PathMapper vars) {
    AppLogger systemLogger = AppLoggers.get("bravarix.system");
    logStartupInfo(dirs, systemLogger);

    // The display is created and the event loop run on the calling thread, which makes it the UI
    // thread; runInstance below reaches the UI only through Ui.syncExec or Ui.asyncExec.
    Display display = createDisplay(dirs, DisplayCustomizer.class, null, 0);
    applyStartupConfig(startupConfig, display);

    DiffColors.init(
            new Color(255, 180, 180),
            new Color(190, 240, 190),
            new Color(200, 200, 255)
    );

    StartupSplash splash = StartupSplash.INSTANCE;
    Executor executor = new BackgroundExecutor();
    setBackgroundExecutor(executor);
    AppIcons.initIcons();
    installDisplayHandlers(display, systemLogger);
    Browser.init(executor);

    // If runInstance fails, the error goes to Check.fail and the UI is told to exit
    // asynchronously, so the event loop ends and the process stops with -1 instead of hanging.
    executor.execute(() -> {
      try {
        runInstance(dirs, blameRequest, display, executor, splash, vars);
      } catch (Exception e) {
        Check.fail(e);
        Ui.asyncExec(() -> {
          Ui.exit();
          System.exit(-1);
        });
      }
    });
    // Blocks until Ui.exit ends the loop; a normal end exits with 0.
    Ui.runEventLoop();
    System.exit(0);
  }

  private void runInstance(@NotNull AppDirs dirs, BlameRequest blameRequest, @NotNull Display display, @NotNull Executor executor, StartupSplash splash,
                           PathMapper vars) throws IOException {
    splash.setText("Trying to find a running instance...");

    // The elevation check runs only when the update marker exists.
    Path elevationMarker = UpdateSupport.getElevationMarker();
    if (UpdateSupport.isPresent(elevationMarker)) {
      checkNotElevated();
    }

    Path lockFile = InstanceConnector.getLockFile(dirs);
    ApplicationLock applicationLock = new ApplicationLock(lockFile);
    // First lock attempt. If it fails outside development builds, and unless the
    // "exitRunningInstance" property is false, the running instance is asked to exit, given one
    // second, and the lock is tried again.
    boolean locked = applicationLock.tryAcquire(true, false);

    boolean exitRunningInstance = SystemProperties.getBoolean("exitRunningInstance", true);
    if (!locked && !BuildMode.isDevelopment() && exitRunningInstance) {
      InstanceConnector.requestExit(dirs);
      Threads.sleepSeconds(1.0);
      locked = applicationLock.acquire(true);
    }

    splash.setProgress(1, 10);

    // When the lock is still held, the request is forwarded to the running instance and this
    // process exits with 0. If no instance answers, one more lock attempt is made; if that fails
    // too, an error names the lock file and the process exits with -1.
    if (!locked) {
      splash.setText("Trying to connect to running instance...");
      boolean connected = InstanceConnector.sendToRunningInstance(blameRequest, dirs);
      if (connected) {
        Ui.exit();
        System.exit(0);
        return;
      }

      if (applicationLock.tryAcquire(true, true)) {
        // good to go
      } else {
        MessageBoxes.showError(
                "dgApplicationStarterAlreadyRunning",
                AppIdentity.getName(),
                "It seems that " + AppIdentity.getName() + " is already running.",
                "Instead of running separate instances you can open multiple project windows in " + AppIdentity.getName() +
                        ".\n\n" +
                        "If you are sure that no " + AppIdentity.getName() + " instance is running any more you should delete the lock file\n" +
                        PathUtils.pathToString(lockFile),
                false,
                Ui.getContextProvider().getActiveContext()
        );
        Ui.exit();
        System.exit(-1);
        return;
      }
    }

    ErrorReporting.setSettingsDir(dirs.getSettingsDir());

    AppLogger startupLogger = AppLoggers.get("bravarix.startup");
    cleanupTempFiles(dirs, startupLogger);
    configureSsl();
    initServices(executor);
    registerLibraryPaths(dirs);
    initGitConfigs();

    splash.setText("Loading settings...");
    // Filled by SettingsLoader and handed to registerContexts once the event bus exists.
    HashSet contextRefs = new HashSet<>();
    SettingsLoader appState = new SettingsLoader(contextRefs, dirs, vars);
    AppSettings app = appState.getSettings();
    ErrorReporting.setSettings(app);
    // The theme is resolved and applied on the UI thread because it needs the display. Forcing
    // dark only changes the mode from "auto" to "dark"; both calls pass the same theme file names.
    Ui.syncExec(() -> {
      String theme;
      ForceDarkThemeProp forceDarkTheme = new ForceDarkThemeProp(this);
      if (forceDarkTheme.getValue()) {
        theme = resolveThemeFile(SystemTheme.detect(display), display, dirs, "dark", "bravarix-light-theme.properties", "bravarix-dark-theme.properties", "bravarix-dark-theme.properties");
      } else {
        theme = resolveThemeFile(SystemTheme.detect(display), display, dirs, "auto", "bravarix-light-theme.properties", "bravarix-dark-theme.properties", "bravarix-dark-theme.properties");
      }
      app.getThemeManager().apply(display, theme);
    });
    loadUserEmail();

    // The event bus is built from the configuration the loader just read, so it must come after
    // the SettingsLoader.
    AppEvents eventBus = AppEventsFactory.create(appState.getEventConfig());
    registerContexts(eventBus, contextRefs);

    splash.setProgress(5, 10);
    splash.setText("Installing command server...");
    CommandServer server;
    try {
      // An IOException here aborts startup. A null server is allowed: no handlers are added, and
      // the environment later gets -1 as the port.
      server = InstanceConnector.startCommandServer(dirs, executor);
    } catch (IOException e) {
      startupLogger.error(e);
      StartupAbort.abort();
      return;
    }
    // Registered before the main window exists; it receives its window at the later setMainWindow
    // call.
    WindowActivator windowActivator = new WindowActivator();
    if (server != null) {
      server.addHandler(windowActivator);
      server.addHandler(new PingHandler());
    }

    bindEvents(appState, eventBus, executor);

    Path updateResultFile = UpdateSupport.getResultFile(elevationMarker);
    Boolean upgradeResult = UpdateSupport.readResult(dirs.getSettingsDir().resolve("updater-log.txt"), updateResultFile);

    checkBetaExpiry();

    // Saving settings on shutdown is registered only now, after settings are loaded and events are
    // bound.
    ShutdownHooks.add("write settings", true, appState::save);

    Flag setupFinished = new Flag();
    LicenseState loadedLicense = loadLicense(dirs);
    // Three outcomes. If setup ran, the license is reloaded because the wizard may have written
    // it. If this is an upgrade that has release notes, they are flagged to show on start.
    // Otherwise SettingsPrompt.confirm must accept, or the process exits with 0.
    boolean setupRan = runSetupIfNeeded(dirs, appState, loadedLicense, setupFinished, executor);
    if (setupRan) {
      // reload
      loadedLicense = loadLicense(dirs);
    } else if (appState.getSettings().isUpgraded() && appState.getSettings().hasReleaseNotes()) {
      appState.getSettings().getReleaseNotes().setShowOnStart(true);
    } else {
      if (!SettingsPrompt.confirm(app)) {
        Ui.exit();
        System.exit(0);
      }
    }

    License license = loadedLicense.getLicense();
    Evaluation evaluation = loadedLicense.getEvaluation();
    // With neither a license nor an evaluation, the license dialog is opened and the state is
    // loaded again afterwards. The copy in finalLoadedLicense exists because a lambda can only
    // capture an effectively final variable.
    if (license == null && evaluation == null) {
      LicenseState finalLoadedLicense = loadedLicense;
      Dialogs.open(() -> {
        UiContext context = Ui.getContextProvider().getActiveContext();
        return LicenseDialog.create(finalLoadedLicense, new LicenseRegistration(app.getRegistrationInfo(), context), null, LicenseDialogMode.STARTUP, null, context);
      });
      loadedLicense = loadLicense(dirs);
    }
    Licenses.setCurrent(loadedLicense);

    splash.setProgress(6, 10);
    // Splash progress goes 1, 5, 6, 7 out of 10 through this method.
    int commandServerPort = (server != null ? server.getPort() : -1);
    BravaRixEnvironment environment = new BravaRixEnvironment(dirs, loadedLicense, appState, startupConfig, eventBus, commandServerPort, executor, display);

    splash.setText("Creating tray icon...");
    // Both tray steps run on the UI thread; createTrayMenu does nothing outside macOS.
    Ui.syncExec(() -> {
      createTrayMenu(environment, display);
      createTrayIcon(environment);
    });
    splash.setProgress(7, 10);

    if (server != null) {
      windowActivator.setMainWindow(environment.getMainWindow());
      server.addHandler(new OpenFileHandler(environment));
    }

    writeInstallationFile(dirs, startupLogger);

    // The block below is run either by runWhenReady or by the update dialog that receives it, on
    // the UI thread. On macOS a reopen handler creates a fresh main window. The tour URL opens
    // only after setup with a value containing "://", so setting the property to a plain word
    // turns it off. A file given on the command line opens as an absolute path, and it is skipped
    // when the path cannot be parsed.
    runWhenReady(environment, () -> Ui.syncExec(() -> {
      onStartupFinished(dirs);
      if (Platform.isMac()) {
        MacReopen.install(display, () -> createMainWindow(environment, blameRequest));
      }

      if (setupFinished.get()) {
        final String urlString = SystemProperties.getString("setupFinishedUrl", "http://www.vendor.example/bravarix/tour");
        if (urlString.contains("://")) {
          Browser.open(urlString);
        }
      }

      MainWindow mainWindow = createMainWindow(environment, blameRequest);
      final String filePath = blameRequest.getFilePath();
      if (filePath == null) {
        return;
      }

      final Path file = PathUtils.parsePath(filePath);
      if (file == null) {
        return;
      }
      mainWindow.openFile(file.toAbsolutePath(), blameRequest.getEncoding(), blameRequest.getLineNumber());
    }), upgradeResult, Ui.getContextProvider().getActiveContext());
  }

  @NotNull
  private LicenseState loadLicense(@NotNull AppDirs dirs) {
    // Reads the license and evaluation files under dirs; the supplier gives the default evaluation
    // to use when none is stored.
    return LicenseState.load(
            dirs,
            "license",
            "evaluation",
            () -> EvaluationDefaults.DEFAULT
    );
  }

  @NotNull
  private MainWindow createMainWindow(BravaRixEnvironment environment, BlameRequest blameRequest) {
    MainWindow mainWindow = new MainWindow(environment, blameRequest.getAnchorCommit());
    mainWindow.setVisible(true);
    return mainWindow;
  }

  /**
   * Writes the launcher path of the running install as "executable=..." with forward slashes, for
   * example "executable=C:/Apps/BravaRix/bin/bravarix.exe". The file goes to the default data dir,
   * not to dirs, and is skipped on other platforms or when there is no macOS bundle.
   */
  private void writeInstallationFile(@NotNull AppDirs dirs, AppLogger logger) {
    Path settingsDir = AppDirs.getDefaultAppDataDir();
    PathUtils.createDirectories(settingsDir);
    // If the directory could not be created, the file is silently not written.
    if (!Files.isDirectory(settingsDir)) {
      return;
    }

    Path installationFile = settingsDir.resolve("bravarix.installation");
    Path executable;
    if (Platform.isWindows()) {
      executable = dirs.getInstallDir().resolve("bin/bravarix.exe");
    } else if (Platform.isLinux()) {
      executable = dirs.getInstallDir().resolve("bin/bravarix.sh");
    } else if (Platform.isMac()) {
      Path packageDir = dirs.getAppBundleDir();
      if (packageDir == null) {
        return;
      }
      executable = packageDir.resolve("Contents/MacOS/BravaRix");
    } else {
      return;
    }

    try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(installationFile))) {
      writer.println("executable=" + PathUtils.pathToString(executable).replace(File.separatorChar, '/'));
    } catch (IOException e) {
      // A write failure is only logged; startup continues.
      logger.error(e.getMessage(), e);
    }
  }

  /**
   * Creates a temporary file in %SystemRoot% to decide whether the process runs elevated. It exits
   * with 1 when SystemRoot is unknown or when the file is created. An IOException counts as not
   * elevated. The "startup.elevationCheck" property set to false skips the whole check.
   */
  private void checkNotElevated() {
    boolean check = SystemProperties.toBoolean(SystemProperties.get("startup.elevationCheck"), true);
    if (!check) {
      return;
    }

    Path systemRoot = PathUtils.parsePath(System.getenv("SystemRoot"));
    if (systemRoot == null) {
      MessageBoxes.showMessage(
              "dgApplicationStarterCouldNotDetermineSystemRoot",
              "Start Up",
              "Could not determine %SystemRoot% environment variable.",
              AppIdentity.getName() + " requires the system root to determine whether it's running elevated.",
              false,
              Ui.getContextProvider().getActiveContext()
      );
      System.exit(1);
    }

    // creating a file in the system root only succeeds when running elevated
    Path file;
    try {
      file = Files.createTempFile(systemRoot, "bravarix", "tmp");
    } catch (IOException e) {
      return;
    }

    // The temporary file is deleted before the message is shown, so no trace is left in the system
    // root.
    if (Files.exists(file)) {
      PathUtils.deleteQuietly(file);
      MessageBoxes.showMessage(
              "dgApplicationStarterStartedWithElevation",
              "Start Up",
              AppIdentity.getName() + " has been started with elevation.",
              AppIdentity.getName() + " has detected that it's running in elevated mode which is not expected, but may be the result of an upgrade. Please restart " + AppIdentity.getName() + " manually.",
              false,
              Ui.getContextProvider().getActiveContext()
      );
      System.exit(1);
    }
  }

  private void initSettingsFiles(AppDirs dirs, StartupProperties settings) {
    AppLogger log = AppLoggers.get("startup");
    Path settingsDir = dirs.getSettingsDir();
    // Only a newly created settings directory at the default location gets migrated settings, so
    // an existing directory is never overwritten. If creation fails, the process exits with -1.
    if (!Files.isDirectory(settingsDir)) {
      if (!PathUtils.createDirectories(settingsDir)) {
        System.err.println("Could not find/create directory \"" + PathUtils.pathToString(settingsDir) + "\"!");
        System.exit(-1);
      }
      if (dirs.isDefaultLocation()) {
        migrateOldSettings(dirs, settingsDir, log);
      }
    }
    settings.load();
    // Kept in a field because applyStartupConfig reads it later on the UI side.
    startupConfig = settings.getConfig();
  }

  private void initLogging(AppDirs dirs) {
    configureLogging(dirs, "/bravarix/logger.properties", null);
    AppLogger systemLog = AppLoggers.get("bravarix.system");
    systemLog.info(AppIdentity.getName() + " version " + AppInfo.get().getVersion());
    systemLog.info(AppIdentity.getName() + " running build " + AppInfo.get().getBuild());
    logJvmInfo();
    logDirectories(dirs, systemLog);

    // Debug builds raise two named loggers to DEBUG through system properties.
    if (AppInfo.get().isDebug()) {
      System.setProperty("logging.sc.jira.resolver", "DEBUG");
      System.setProperty("logging.bravarix.push.jira", "DEBUG");
    }
  }

  private void initServices(Executor executor) {
    // Error and bug reporting are wired to the background executor. The bug report URL can be
    // overridden through "bug.report.url". Uncaught errors from then on go to the same reporter.
    ErrorReporting.setConfig(new ErrorReportConfig(this, executor));
    BugReporting.init(AppInfo.get(),
            SystemProperties.getString("bug.report.url", "https://api.vendor.example/api/bugreport/bravarix"), null, executor);
    Proxies.setMode(ProxyMode.SYSTEM);

    AppLogger log = AppLoggers.get("bravarix.system");
    ClassLoaderInfo.log(BravaRixStarter.class.getClassLoader(), log);

    UncaughtErrors.setHandler(e -> ErrorReporting.getReporter().report(e));
  }

  /**
   * Adds the install dir and its lib and bin subfolders to the native library path, plus a source
   * folder in development builds. macOS is skipped entirely.
   */
  private void registerLibraryPaths(AppDirs dirs) {
    if (Platform.isMac()) {
      return;
    }

    Path installDir = dirs.getInstallDir();
    LibraryPath libraryPath = LibraryPath.getInstance();
    libraryPath.add(installDir);
    libraryPath.add(installDir.resolve("lib"));
    libraryPath.add(installDir.resolve("bin"));

    if (BuildMode.isDevelopment()) {
      libraryPath.add(installDir.resolve("src/base/components/file/lib"));
    }
  }

  private boolean runSetupIfNeeded(AppDirs dirs, SettingsLoader state, @NotNull LicenseState loadedLicense,
                                   Flag setupFinished, @NotNull Executor executor) {
    AppSettings app = state.getSettings();

    // Returns true only when the wizard ran. Cancelling the wizard exits with 1. After a
    // successful setup, setupFinished takes the "setup.showWelcomePage" property (default true),
    // which later decides whether the tour URL opens.
    boolean setupRequired = !state.getSettings().isSetupCompleted();
    if (setupRequired) {
      boolean setupOk = Dialogs.open(() -> {
        UiContext context = Ui.getContextProvider().getActiveContext();
        return new SetupWizard(dirs, app, loadedLicense, executor, context);
      });
      if (!setupOk) {
        Ui.exit();
        System.exit(1);
      }

      boolean showWelcomePage = SystemProperties.getBoolean("setup.showWelcomePage", true);
      setupFinished.set(showWelcomePage);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Builds the tray menu only on macOS. Its default action opens the environment's action menu in
   * the context that was active when the menu was built.
   */
  private void createTrayMenu(BravaRixEnvironment environment, @NotNull Display display) {
    if (!Platform.isMac()) {
      return;
    }

    UiContext trayMenuContext = Ui.getContextProvider().getActiveContext();
    Runnable onDone = new ActionMenuOpener(environment.getActionMenu(), trayMenuContext);
    new TrayMenuBuilder(this, environment, trayMenuContext, onDone).install(AppIdentity.getName(), environment.getMainWindow(), display);
  }

  private void createTrayIcon(BravaRixEnvironment environment) {
    TrayIconHandle icon = TrayIcons.create(environment.getMainWindow(), AppIcons.getIcons(), null, environment.createContextMenu());
    // The tooltip reads the application name and the short version, for example "BravaRix 5.1".
    icon.setToolTip(AppIdentity.getName() + " " + AppInfo.get().getShortVersion());
    icon.setDefaultAction(new ShowWindowAction(environment));
  }

  private void checkBetaExpiry() {
    // A null result means no expiry applies and startup continues. Otherwise the value becomes
    // showNewBuildLinks for the dialog.
    Boolean limitReached = AppInfo.get().isBetaExpired();
    if (limitReached != null) {
      showBetaExpiredDialog(
              "Beta Version Expired",
              "This beta version expired.",
              "Please download and install a new one or a release version.",
              "http://www.vendor.example/bravarix/preview",
              limitReached
      );
    }
  }

  /**
   * An UNSET update mode is turned into ENABLED first. When the update dialog is shown, onDone is
   * handed to it and not run here. Otherwise the update check is scheduled with the upgrade result
   * and onDone runs at once.
   */
  private void runWhenReady(@NotNull BravaRixEnvironment environment, @NotNull Runnable onDone, @Nullable Boolean upgradeResult,
                            @NotNull UiContext context) {
    UpdateCheckSetting updateSettings = environment.getSettings().getUpdateCheck();
    if (updateSettings.get() == UpdateCheckMode.UNSET) {
      updateSettings.set(UpdateCheckMode.ENABLED);
    }
    UpdateSupport updateSupport = new UpdateSupport(environment.getHandlers());
    boolean dialogShown = updateSupport.showUpdateDialog(environment.getUpdater().getUpdateInfo(), onDone, AppInfo.get(), null,
            updateSettings, context);
    if (dialogShown) {
      return;
    }

    environment.scheduleUpdateCheck(upgradeResult);
    onDone.run();
  }

  private void showBetaExpiredDialog(String title, String label, String message,
                                     String effectiveUrl, boolean showNewBuildLinks) {
    Flag result = new Flag();
    Dialogs.open(() -> {
      return new BetaExpiredDialog(title, label, effectiveUrl, showNewBuildLinks, message,
              Ui.getContextProvider().getActiveContext(), result);
    });
    // Startup continues only when links were offered and the dialog set the flag; with
    // showNewBuildLinks false the process always exits with -1.
    if (showNewBuildLinks && result.get()) {
      // keep running
    } else {
      Ui.exit();
      System.exit(-1);
    }
  }

  private void initGitConfigs() {
    GitConfigs.init();
  }

  private void configureSsl() {
    // InsecureSsl is installed only when the "http.ssl.noVerify" property is true.
    boolean noSslVerify = SystemProperties.getBoolean("http.ssl.noVerify", false);
    if (noSslVerify) {
      InsecureSsl.install();
    }
  }

  private boolean migrateOldSettings(@NotNull AppDirs dirs, Path dest, @NotNull AppLogger log) {
    // The four settings files are prepared before any old directory is looked at.
    prepareSettingsFile("accelerators.yml", dirs, log);
    prepareSettingsFile("settings.yml", dirs, log);
    prepareSettingsFile("ui-settings.yml", dirs, log);
    prepareSettingsFile("ui-config.yml", dirs, log);

    // only the newest existing old settings directory is migrated
    return migrateVersion4Settings(appDataDir.resolve("4.5"), dest, true, log)
        || migrateVersion4Settings(appDataDir.resolve("4.4"), dest, true, log)
        || migrateVersion4Settings(appDataDir.resolve("4.3"), dest, true, log)
        || migrateVersion4Settings(appDataDir.resolve("4.2"), dest, true, log)
        || migrateVersion4Settings(appDataDir.resolve("4.1"), dest, true, log)
        || migrateVersion4Settings(appDataDir.resolve("4"), dest, true, log)
        || migrateVersion3Settings(appDataDir.resolve("3.3"), dest, true, log)
        || migrateVersion3Settings(appDataDir.resolve("3.2"), dest, true, log)
        || migrateVersion3Settings(appDataDir.resolve("3"), dest, true, log)
        || migrateVersion3Settings(appDataDir.resolve("2"), dest, true, log)
        || migrateVersion3Settings(appDataDir.resolve("1"), dest, true, log);
  }

  /**
   * Returns true whenever the source directory exists, whether or not each copy succeeds, which is
   * what ends the chain in migrateOldSettings.
   */
  private boolean migrateVersion4Settings(Path source, Path dest, boolean applyPropertiesFile, @NotNull AppLogger log) {
    if (!Files.isDirectory(source)) {
      return false;
    }

    if (applyPropertiesFile) {
      copySettingsFile("bravarix.properties", source, dest, log);
    }
    copySettingsFile("accelerators.yml", source, dest, log);
    copySettingsFile("notifications.yml", source, dest, log);
    copySettingsFile("settings.yml", source, dest, log);
    copySettingsFile("ui-settings.yml", source, dest, log);
    copySettingsFile("license", source, dest, log);

    return true;
  }

  /**
   * Same as migrateVersion4Settings but for the XML layout, which also copies ui-config.xml.
   */
  private boolean migrateVersion3Settings(Path source, Path dest, boolean applyPropertiesFile, @NotNull AppLogger log) {
    if (!Files.isDirectory(source)) {
      return false;
    }

    if (applyPropertiesFile) {
      copySettingsFile("bravarix.properties", source, dest, log);
    }
    copySettingsFile("accelerators.xml", source, dest, log);
    copySettingsFile("notifications.xml", source, dest, log);
    copySettingsFile("settings.xml", source, dest, log);
    copySettingsFile("ui-config.xml", source, dest, log);
    copySettingsFile("ui-settings.xml", source, dest, log);
    copySettingsFile("license", source, dest, log);

    return true;
  }

  private void bindEvents(SettingsLoader appState, AppEvents eventBus, Executor executor) {
    AppSettings app = appState.getSettings();
    // Bindings dispatch on the UI thread dispatcher and may use the background executor.
    app.getEventBindings().bind(UiThreads.getDispatcher(), eventBus, executor);
  }

  private void loadUserEmail() {
    AppLogger log = AppLoggers.get("bravarix.startup");
    try {
      // Reads user.email from the user's git config. The email stays unset when the key is
      // missing, and a ConfigException is only logged.
      String email = GitConfigs.load(GitConfigPaths.getUserConfig()).getString("user", null, "email");
      if (email != null) {
        AppIdentity.setUserEmail(email);
      }
    } catch (ConfigException e) {
      log.error("error loading user config", e);
    }
  }

  private static PathMapper createPathVariables(AppDirs dirs) {
    // The bundle prefix is mapped only when an app bundle directory exists; "~" maps to the user
    // home.
    TildePathMapper vars = new TildePathMapper();
    vars.mapPrefix("${bravarix.install}", dirs.getInstallDir());
    vars.mapPrefix("${bravarix.settings}", dirs.getSettingsDir());
    Path packageDir = dirs.getAppBundleDir();
    if (packageDir != null) {
      vars.mapPrefix("${bravarix.app}", packageDir);
    }
    vars.mapPrefixString("~", SystemProperties.USER_HOME);
    return vars;
  }

}

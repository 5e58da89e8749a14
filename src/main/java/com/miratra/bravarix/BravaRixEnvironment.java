/*
 * Builds the services that one running instance exposes through EnvironmentApi and keeps each of
 * them in a final field. The constructor creates them in dependency order: the tray handler goes
 * into the main window, the window into the launcher, and the launcher into both the updater and
 * the file service. Most getters return a field or read through to the host application's config
 * and services at call time. createContextMenu and scheduleUpdateCheck hand their work to
 * callbacks that run later, and both use these same fields.
 */
package com.miratra.bravarix;

import bravarix.ActionItems;
import bravarix.ActionMenu;
import bravarix.ActionMenuItems;
import bravarix.Actions;
import bravarix.Application;
import bravarix.Branding;
import bravarix.Callbacks;
import bravarix.Cache;
import bravarix.Check;
import bravarix.Config;
import bravarix.Configuration;
import bravarix.Dispatcher;
import bravarix.EnvironmentApi;
import bravarix.ExitItems;
import bravarix.FileService;
import bravarix.Downloader;
import bravarix.Factory;
import bravarix.Handle;
import bravarix.Launcher;
import bravarix.MainWindow;
import bravarix.MenuBuilder;
import bravarix.MenuFactory;
import bravarix.MenuListener;
import bravarix.Metadata;
import bravarix.Notifier;
import bravarix.Options;
import bravarix.Paths;
import bravarix.Preferences;
import bravarix.Product;
import bravarix.Profile;
import bravarix.Properties;
import bravarix.Registry;
import bravarix.Request;
import bravarix.Resources;
import bravarix.Scheduler;
import bravarix.SessionState;
import bravarix.Settings;
import bravarix.SettingsFactory;
import bravarix.SettingsSource;
import bravarix.Status;
import bravarix.Storage;
import bravarix.Task;
import bravarix.Threads;
import bravarix.Timer;
import bravarix.Timers;
import bravarix.Updater;
import bravarix.UpdateSession;
import bravarix.Context;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BravaRixEnvironment implements EnvironmentApi
{
	private final UpdateSession updateSession;
	private final Registry handlers;
	private final Actions actions;
	private final ActionMenu actionMenu;
	private final Launcher launcher;
	private final Updater updater;
	private final SettingsSource provider;
	private final Context context;
	private final Configuration configuration;
	private final Preferences preferences;
	private final MainWindow mainWindow;
	private final Executor executor;
	private final Application application;
	private final Callbacks callbacks;
	private final Notifier notifier;
	/**
	 * Kept here and also passed to the launcher, so both see the same value.
	 */
	private final int flags;
	private final Scheduler scheduler;
	private final FileService fileService;
	private final Factory factory;

	public BravaRixEnvironment( @NotNull Context context, @NotNull Options configuration, @NotNull Application host, @NotNull Callbacks callbacks, @NotNull Preferences preferences, int flags, @NotNull Executor executor, @NotNull Display display )
	{
		this.context = context;
		this.configuration = configuration;
		this.callbacks = callbacks;
		this.preferences = preferences;
		this.executor = executor;
		this.application = host;
		this.flags = flags;

		handlers = new Registry();

		TrayHandler menuHandler = new TrayHandler( this, Branding.getName() );
		// Created through Threads.call, as the notifier is below; both receive the SWT display,
		// and each result passes through Check.notNull before it is stored in a final field.
		mainWindow = Check.notNull( Threads.call( () -> new MainWindow( menuHandler, host.getServices().getResources().getTheme(), display ) ) );

		launcher = new ScriptLocator( this, context, mainWindow, flags );

		Config config = host.getConfig();

		Storage storage = config.getStorage();

		Cache cache = host.getConfig().getCache();
		Downloader downloader = Updates.downloader( cache, config, config.getToggles(), storage, "dg", executor );
		// The downloader shares the cache and storage taken from the host config and runs on the
		// given executor; the updater then combines it with the launcher and preferences.
		updater = Updates.updater( preferences, launcher, downloader, cache );

		fileService = new FileService( configuration, storage, launcher, executor, mainWindow );
		actions = new Actions( true, context, configuration, fileService, executor );

		actionMenu = new ActionMenu( this );

		Settings settings = SettingsFactory.create( config.getSettingsFile() );
		provider = new SettingsProvider( this, config, settings );

		notifier = Check.notNull( Threads.call( () -> new Notifier( storage, display, context ) ) );
		// The level is copied from config once, at construction; a later change to that config
		// value is not applied here.
		notifier.setLevel( config.getNotifications().getValue() );

		scheduler = new Scheduler();
		// getSettings reads from application, so application must be assigned before this line
		// runs.
		updateSession = new UpdateSession( executor, getSettings().getProfile() );

		factory = new Factory( host );
	}

	@NotNull
	@Override
	public Executor getExecutor()
	{
		return executor;
	}

	@Override
	@NotNull
	public Status getStatus( @NotNull Path path, @NotNull Request request )
	{
		// Ignores both arguments and returns Status.DEFAULT even for a path registered in
		// handlers.
		return Status.DEFAULT;
	}

	@Override
	@NotNull
	public Handle register( @NotNull Path path, @NotNull Status status )
	{
		return handlers.register( path, status );
	}

	@Override
	public void release( @NotNull Handle handle )
	{
		handlers.release( handle );
	}

	@Override
	@NotNull
	public SettingsSource getProvider()
	{
		return provider;
	}

	@NotNull
	@Override
	public Resources getResources()
	{
		// Looked up through the host on every call rather than cached, as in the other
		// pass-through getters below.
		return application.getServices().getResources();
	}

	@NotNull
	@Override
	public Preferences getPreferences()
	{
		return preferences;
	}

	@NotNull
	@Override
	public Notifier getNotifier()
	{
		return notifier;
	}

	@NotNull
	@Override
	public Scheduler getScheduler()
	{
		return scheduler;
	}

	@NotNull
	@Override
	public Properties getProperties()
	{
		// Goes through the host config, not through the Settings object held by provider.
		return getSettings().getProperties();
	}

	@NotNull
	@Override
	public Metadata getMetadata()
	{
		return application.getServices().getMetadata();
	}

	@NotNull
	@Override
	public Timer getTimer()
	{
		return application.getConfig().getTimer();
	}

	@NotNull
	@Override
	public Paths getPaths()
	{
		return application.getServices().getPaths();
	}

	@NotNull
	@Override
	public Profile getProfile()
	{
		return getSettings().getProfile();
	}

	@NotNull
	@Override
	public SessionState getSessionState()
	{
		// The same UpdateSession object serves as the session state.
		return updateSession;
	}

	@NotNull
	@Override
	public FileService getFileService()
	{
		return fileService;
	}

	@NotNull
	@Override
	public Configuration getConfiguration()
	{
		return configuration;
	}

	@NotNull
	public Registry getHandlers()
	{
		return handlers;
	}

	@NotNull
	public MainWindow getMainWindow()
	{
		return mainWindow;
	}

	public Updater getUpdater()
	{
		return updater;
	}

	public Context getContext()
	{
		return context;
	}

	public Launcher getLauncher()
	{
		return launcher;
	}

	@NotNull
	public MenuFactory createContextMenu()
	{
		// Each call of the returned factory builds a new menu for the given shell: a separator,
		// the action-menu items, the action items, another separator, then the exit item.
		// Threads.current() is read when the menu is built, not when createContextMenu is called.
		return shell ->
		{
			MenuBuilder builder = new MenuBuilder( false, shell );
			builder.setListener( new MenuListener( this ) );
			builder.addSeparator();

			builder.add( ActionMenuItems.create( actionMenu, Threads.current().get() ) );
			builder.add( ActionItems.create( actions, Threads.current().get() ) );

			builder.addSeparator();
			// Both texts are built from Branding.getName, and the second one adds a trailing
			// period.
			builder.add( ExitItems.create( mainWindow, "Exit " + Branding.getName(), "Exit " + Branding.getName() + "." ) );

			return builder.build();
		};
	}

	public void scheduleUpdateCheck( @Nullable Boolean upgradeResult )
	{
		// The updater is enabled only when upgradeResult is TRUE; both null and FALSE disable it.
		updater.setEnabled( Boolean.TRUE.equals( upgradeResult ) );
		// Captured on the calling thread when scheduling, so the timer callback dispatches to this
		// dispatcher instead of looking one up on its own thread.
		Dispatcher dispatcher = Dispatcher.get();

		// A one-element array lets the lambda clear the value after using it, since a lambda can
		// only capture effectively final locals.
		Boolean[] pendingResult = { upgradeResult };

		// The delay is 8 × 60 × 60 × 1000 = 28,800,000 ms, which is eight hours.
		Timers.schedule( 8 * 60 * 60 * 1000L, () ->
		{
			Map<String, String> meta = new HashMap<>();
			// the upgrade result is reported only with the first check
			if( pendingResult[0] != null )
			{
				// The value is inverted: TRUE puts "off" and FALSE puts "on".
				meta.put( "upgradefailed", pendingResult[0] ? "off" : "on" );
				pendingResult[0] = null;
			}

			Config config = application.getConfig();
			Task task = new Task( config.getStorage(), null );

			// The first check receives true only when the product is licensed and the config
			// toggles are enabled; the second passes the same task along with the metadata map.
			Threads.run( () ->
			{
				updater.check( Product.get().isLicensed() && config.getToggles().isEnabled(), task );
				updater.check( executor, task, meta );
			} );

			dispatcher.dispatch( task );
		} );
	}

	/**
	 * Returns the host's Config on each call; this is not the Settings object held by provider.
	 */
	@NotNull
	public Config getSettings()
	{
		return application.getConfig();
	}

	public Application getHost()
	{
		return application;
	}

	public Callbacks getCallbacks()
	{
		return callbacks;
	}

	public Actions getActions()
	{
		return actions;
	}

	@NotNull
	public ActionMenu getActionMenu()
	{
		return actionMenu;
	}

	public Factory getFactory()
	{
		return factory;
	}
}

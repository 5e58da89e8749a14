package com.miratra.bravarix;

import bravarix.Context;
import bravarix.Launcher;
import bravarix.MainWindow;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Locates the launch script relative to the install home given by the base launcher.
 */
class ScriptLocator extends Launcher
{
	ScriptLocator( BravaRixEnvironment environment, Context context, MainWindow mainWindow, int flags )
	{
		super( context, mainWindow, flags );
	}

	@Override
	protected Path resolve( @NotNull Path home )
	{
		// The relative path is resolved against home, so the result is home/bin/bravarix.sh.
		return home.resolve( "bin/bravarix.sh" );
	}
}

/*
 * Each override delegates to a single static helper: InstallPaths for the home directory and the
 * preparation step, AppIcons for setup, and Globals for the command. AbstractRunner receives the
 * options unchanged and decides when these hooks are called.
 */
package com.miratra.bravarix;

import bravarix.AbstractRunner;
import bravarix.Command;
import bravarix.Context;
import bravarix.Globals;
import bravarix.InstallPaths;
import bravarix.RunnerOptions;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the BravaRix-specific install home, preparation and icon setup to the shared runner
 * lifecycle.
 */
class BravaRixRunner extends AbstractRunner
{
	BravaRixRunner( RunnerOptions options )
	{
		super( options );
	}

	@Override
	protected Path resolveHome( Context context )
	{
		return InstallPaths.resolve( context );
	}

	@Override
	protected void prepare( Context context )
	{
		InstallPaths.prepare( context );
	}

	@Override
	protected void setup()
	{
		AppIcons.initIcons();
	}

	@NotNull
	@Override
	public Command getCommand()
	{
		return Globals.getCommand();
	}
}

/*
 * Gives the main window's menu handler a name and nothing more: the open, close and build
 * callbacks do nothing, and the environment argument is not stored.
 */
package com.miratra.bravarix;

import bravarix.MainWindow;
import bravarix.MenuHandler;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

class TrayHandler extends MenuHandler
{
	TrayHandler( BravaRixEnvironment environment, String name )
	{
		super( name );
	}

	@Override
	public void onOpen()
	{
	}

	@Override
	public void onClose( MainWindow mainWindow )
	{
	}

	@Override
	public void onBuild( @NotNull Menu menu, MainWindow mainWindow )
	{
	}
}

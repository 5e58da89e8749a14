/*
 * Serves settings as a SettingsSource. The settings file is read from the config on every call,
 * while getSettings returns the Settings object passed in at construction. The environment
 * argument is not kept.
 */
package com.miratra.bravarix;

import bravarix.Config;
import bravarix.Settings;
import bravarix.SettingsFile;
import bravarix.SettingsSource;

import org.jetbrains.annotations.NotNull;

class SettingsProvider implements SettingsSource
{
	final Config config;
	final Settings settings;

	SettingsProvider( BravaRixEnvironment environment, Config config, Settings settings )
	{
		this.config = config;
		this.settings = settings;
	}

	@NotNull
	@Override
	public SettingsFile getSettingsFile()
	{
		return config.getSettingsFile();
	}

	@NotNull
	@Override
	public Settings getSettings()
	{
		return settings;
	}
}

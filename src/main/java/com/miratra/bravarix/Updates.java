/*
 * Factory methods that wire the update downloader and updater from the application's services.
 */
package com.miratra.bravarix;

import bravarix.AppInfo;
import bravarix.Cache;
import bravarix.Config;
import bravarix.Downloader;
import bravarix.Launcher;
import bravarix.Preferences;
import bravarix.Storage;
import bravarix.SystemProperties;
import bravarix.UpdateCheckSetting;
import bravarix.Updater;

import java.util.concurrent.Executor;

/**
 * Builds the update parts; the update URL is the setting "update.url" (system property
 * bravarix.update.url).
 */
public final class Updates {

  private Updates() {
  }

  /**
   * Downloads go to the cache directory. The setting is passed as a method reference, not a
   * boolean, so its value is read whenever the downloader asks and later changes still count.
   */
  public static Downloader downloader(Cache cache, Config config, UpdateCheckSetting updateCheck, Storage storage,
                                      String idPrefix, Executor executor) {
    String url = SystemProperties.getString("update.url", "https://www.vendor.example/bravarix/update.properties");
    return new Downloader(cache.getDir(), updateCheck::isEnabled, url, executor);
  }

  public static Updater updater(Preferences preferences, Launcher launcher, Downloader downloader, Cache cache) {
    // The running version comes from AppInfo; cached and server builds are compared against it.
    return new Updater(launcher, downloader, AppInfo.get().getVersion());
  }
}

/*
 * Supplies error reporting with fixed statistics and crash trace endpoints, the running build info
 * and the background executor given at construction.
 */
package com.miratra.bravarix;

import bravarix.AppInfo;
import bravarix.BuildInfo;
import bravarix.ErrorReportSettings;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

class ErrorReportConfig implements ErrorReportSettings {

  final Executor executor;

  /**
   * The starter argument is not stored.
   */
  ErrorReportConfig(BravaRixStarter starter, Executor executor) {
    this.executor = executor;
  }

  @NotNull
  @Override
  public String getStatisticsUrl() {
    return "https://api.vendor.example/api/bugstat/bravarix";
  }

  @NotNull
  @Override
  public String getCrashTraceUrl() {
    return "https://api.vendor.example/api/crashtrace/bravarix";
  }

  @NotNull
  @Override
  public BuildInfo getBuildInfo() {
    return AppInfo.get();
  }

  @NotNull
  @Override
  public Executor getExecutor() {
    return executor;
  }

  @Override
  public boolean isTestMode() {
    return false;
  }

}

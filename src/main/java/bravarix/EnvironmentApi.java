/*
 * The environment's service surface: an executor, status lookup and handle registration for paths,
 * and getters for settings, resources, notifications, scheduling, paths, profile and session
 * state.
 */
package bravarix;

import java.nio.file.Path;
import java.util.concurrent.Executor;

public interface EnvironmentApi {
    Executor getExecutor();

    Status getStatus(Path path, Request request);

    Handle register(Path path, Status status);

    void release(Handle handle);

    SettingsSource getProvider();

    Resources getResources();

    Preferences getPreferences();

    Notifier getNotifier();

    Scheduler getScheduler();

    Properties getProperties();

    Metadata getMetadata();

    Timer getTimer();

    Paths getPaths();

    Profile getProfile();

    SessionState getSessionState();

    FileService getFileService();

    Configuration getConfiguration();
}

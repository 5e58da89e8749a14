/*
 * Builds the settings parts of one settings directory: storage for the directory itself, a cache
 * in its cache subdirectory, and in-memory setting objects created along with the Config. Each
 * getter returns the same instance for the whole lifetime of the object.
 */
package bravarix;

import com.miratra.q.core.prop.IntProp;
import com.miratra.q.core.prop.QPropDescI;

import java.nio.file.Path;

/** The settings of settings.yml; AppSettings adds the application parts to the same object. */
public class Config {
    private final Storage storage;
    private final Cache cache;
    private final SettingsFile settingsFile;
    private final UpdateCheckSetting updateCheck = new UpdateCheckSetting();
    private final IntProp notifications = new NotificationLevelProp();
    private final Timer timer = new Timer();
    private final Profile profile = new Profile();
    private final Properties properties = new Properties();

    Config(Path settingsDir) {
        storage = new Storage(settingsDir);
        // The Cache only stores the path; for example, settingsDir /home/u/.app gives
        // /home/u/.app/cache, which is created the first time getDir is called.
        cache = new Cache(settingsDir.resolve("cache"));
        settingsFile = new SettingsFile();
    }

    public Storage getStorage() {
        return storage;
    }

    public Cache getCache() {
        return cache;
    }

    public SettingsFile getSettingsFile() {
        return settingsFile;
    }

    public UpdateCheckSetting getUpdateCheck() {
        return updateCheck;
    }

    /**
     * Returns the same UpdateCheckSetting instance as getUpdateCheck.
     */
    public UpdateCheckSetting getToggles() {
        return updateCheck;
    }

    public IntProp getNotifications() {
        return notifications;
    }

    public Timer getTimer() {
        return timer;
    }

    public Profile getProfile() {
        return profile;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * Integer property with the key notifications.level and default 1, declared through the
     * QPropDescI type annotation on its superclass.
     */
    static final class NotificationLevelProp extends @QPropDescI(key = "notifications.level", def = 1,
            desc = "Level of notifications shown by the tray icon.") IntProp {
    }
}

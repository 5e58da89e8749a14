package bravarix;

import java.io.IOException;
import java.nio.file.Path;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.SystemReader;

public final class GitConfigs {
    private GitConfigs() {
    }

    /** Loads JGit's system and user config once, so the first blame does not pay for it. */
    public static void init() {
        try {
            // Only the loading matters here; the returned config is dropped.
            SystemReader.getInstance().getUserConfig();
        } catch (IOException | ConfigInvalidException e) {
            // A bad or unreadable config is logged, not thrown, so start-up goes on.
            AppLoggers.get("bravarix.git").warn("could not read the Git config: " + e.getMessage());
        }
    }

    /** A missing file gives an empty config; a malformed one a ConfigException. */
    public static FileBasedConfig load(Path file) throws ConfigException {
        FileBasedConfig config = new FileBasedConfig(file.toFile(), FS.DETECTED);
        try {
            config.load();
        } catch (IOException | ConfigInvalidException e) {
            throw new ConfigException("could not read " + file, e);
        }
        return config;
    }
}

package bravarix;

import java.nio.file.Path;

/** The two directories the running program works with. */
public interface Context {
    Path getSettingsDir();

    Path getInstallDir();
}

/*
 * Builds the path of .gitconfig inside the directory held in SystemProperties.USER_HOME.
 */
package bravarix;

import java.nio.file.Path;

public final class GitConfigPaths {
    private GitConfigPaths() {
    }

    public static Path getUserConfig() {
        return Path.of(SystemProperties.USER_HOME, ".gitconfig");
    }
}

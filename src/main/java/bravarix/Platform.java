/*
 * Answers platform questions from the os.name property, which is lower-cased and read once when
 * the class loads, and from the file separator.
 */
package bravarix;

import java.io.File;
import java.util.Locale;

public final class Platform {
    /**
     * If os.name is absent it becomes the empty string, so isMac, isWindows and isLinux all return
     * false.
     */
    private static final String OS = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

    public static boolean isMac() {
        return OS.startsWith("mac");
    }

    public static boolean isWindows() {
        return OS.startsWith("windows");
    }

    public static boolean isLinux() {
        return OS.startsWith("linux");
    }

    public static boolean supportsTilde() {
        return !isWindows();
    }

    public static boolean hasDriveLetters() {
        return isWindows();
    }

    public static boolean usesBackslashes() {
        return File.separatorChar == '\\';
    }
}

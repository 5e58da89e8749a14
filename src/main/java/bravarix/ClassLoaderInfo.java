/*
 * Logs the given loader and the java.class.path system property as one info line.
 */
package bravarix;

public final class ClassLoaderInfo {
    public static void log(ClassLoader loader, AppLogger logger) {
        logger.info("class loader " + loader + ", class path " + System.getProperty("java.class.path"));
    }
}

/*
 * Creates a new AppEvents bus on each call, delivering inline until bound.
 */
package bravarix;

public final class AppEventsFactory {
    public static AppEvents create(Config config) {
        return new AppEvents();
    }
}

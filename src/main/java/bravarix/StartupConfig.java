package bravarix;

/** The startup properties that StartupProperties read from the settings dir. */
public final class StartupConfig implements Callbacks {
}

package bravarix;

/** What the starter hands the environment about how it was started (see StartupConfig). */
public interface Callbacks {
}

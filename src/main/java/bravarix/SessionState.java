package bravarix;

/** State of the running session, handed out by the environment. */
public interface SessionState {
}

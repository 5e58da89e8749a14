/*
 * A SessionState for updates, built from an executor and a profile.
 */
package bravarix;

import java.util.concurrent.Executor;

public final class UpdateSession implements SessionState {
    public UpdateSession(Executor executor, Profile profile) {
    }
}

/*
 * Holds the update-check mode in a volatile field shared across threads; only ENABLED makes
 * isEnabled true.
 */
package bravarix;

public final class UpdateCheckSetting {
    private volatile UpdateCheckMode mode = UpdateCheckMode.UNSET;

    public UpdateCheckMode get() {
        return mode;
    }

    public void set(UpdateCheckMode mode) {
        this.mode = mode;
    }

    public boolean isEnabled() {
        return mode == UpdateCheckMode.ENABLED;
    }
}

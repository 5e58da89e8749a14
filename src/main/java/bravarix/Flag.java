/*
 * A boolean shared across threads; volatile makes each write visible to readers.
 */
package bravarix;

public final class Flag {
    private volatile boolean value;

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        this.value = value;
    }
}

/*
 * A global on/off switch for assertion checks, on by default; it is volatile so every thread sees
 * the latest setting.
 */
package bravarix;

public final class AssertionSupport {
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    static boolean isEnabled() {
        return enabled;
    }
}

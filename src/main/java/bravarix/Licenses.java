/*
 * Holds the process-wide current LicenseState; volatile so every thread sees the latest one set.
 */
package bravarix;

public final class Licenses {
    private static volatile LicenseState current;

    public static void setCurrent(LicenseState state) {
        current = state;
    }

    public static LicenseState getCurrent() {
        return current;
    }
}

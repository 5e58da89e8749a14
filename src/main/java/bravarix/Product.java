package bravarix;

public final class Product implements RunnerOptions {
    /**
     * Single shared instance; get() always returns it.
     */
    private static final Product INSTANCE = new Product();

    public static Product get() {
        return INSTANCE;
    }

    /** True when the current licence state has a licence or a running evaluation. */
    public boolean isLicensed() {
        LicenseState state = Licenses.getCurrent();
        // No current licence state counts as unlicensed.
        return state != null && state.isLicensed();
    }
}

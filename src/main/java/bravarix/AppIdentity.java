package bravarix;

/** Product name, set once at start, and the user's email (from the Git config). */
public final class AppIdentity {
    /**
     * Unlike userEmail this is not volatile, so init has to run before other threads read the
     * name.
     */
    private static String name = "BravaRix";
    private static volatile String userEmail;

    private AppIdentity() {
    }

    // Only the short name is used; the other names and addresses are accepted for the callers.
    public static void init(String name, String fullName, String supportEmail, String salesEmail, String vendor) {
        AppIdentity.name = name;
    }

    public static String getName() {
        return name;
    }

    public static void setUserEmail(String email) {
        userEmail = email;
    }

    public static String getUserEmail() {
        // Null until setUserEmail is called.
        return userEmail;
    }
}

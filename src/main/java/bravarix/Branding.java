/*
 * Static forwarders to AppIdentity: init stores the identity values there, and getName reads the
 * name back from it.
 */
package bravarix;

/** Second name of AppIdentity. */
public final class Branding {
    private Branding() {
    }

    public static void init(String name, String fullName, String supportEmail, String salesEmail, String vendor) {
        AppIdentity.init(name, fullName, supportEmail, salesEmail, vendor);
    }

    public static String getName() {
        return AppIdentity.getName();
    }
}

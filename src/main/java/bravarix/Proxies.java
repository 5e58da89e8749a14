package bravarix;

public final class Proxies {
    private Proxies() {
    }

    /** SYSTEM lets URL connections use the proxies configured in the operating system. */
    public static void setMode(ProxyMode mode) {
        // Any mode other than SYSTEM sets the property to false.
        System.setProperty("java.net.useSystemProxies", String.valueOf(mode == ProxyMode.SYSTEM));
    }
}

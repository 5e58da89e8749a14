/*
 * Final class constructed from an Application host.
 */
package bravarix;

public final class Factory {
    public Factory(Application host) {
    }
}

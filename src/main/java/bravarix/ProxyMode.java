/*
 * Proxy modes for Proxies.setMode; SYSTEM is the only constant.
 */
package bravarix;

public enum ProxyMode {
    SYSTEM
}

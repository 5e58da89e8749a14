package bravarix;

/**
 * Single constant; no other modes exist.
 */
public enum ShowMode {
    DEFAULT
}

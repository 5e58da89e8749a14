/*
 * Status values; DEFAULT is the only constant.
 */
package bravarix;

public enum Status {
    DEFAULT
}

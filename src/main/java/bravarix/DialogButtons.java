/*
 * Dialog button set; DEFAULT is its only constant.
 */
package bravarix;

public enum DialogButtons {
    DEFAULT
}

/*
 * Modes of LicenseDialog; STARTUP makes quitting end the program.
 */
package bravarix;

public enum LicenseDialogMode {
    STARTUP
}

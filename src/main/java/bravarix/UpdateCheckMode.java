/*
 * Update-check choice; UNSET is the setting's start value and, like DISABLED, counts as off.
 */
package bravarix;

public enum UpdateCheckMode {
    UNSET, ENABLED, DISABLED
}

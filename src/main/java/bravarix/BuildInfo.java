/*
 * Version and build strings that ErrorReporting puts at the head of each report.
 */
package bravarix;

public interface BuildInfo {
    String getVersion();

    String getBuild();
}

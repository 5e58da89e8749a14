package bravarix;

public interface BuildInfo {
    String getVersion();

    String getBuild();

    /** Major and minor version, for example "5.0" for "5.0.1". */
    String getShortVersion();
}

package bravarix;

public final class Metadata {
    public String getVersion() {
        return AppInfo.get().getVersion();
    }
}

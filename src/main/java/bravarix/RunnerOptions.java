package bravarix;

public interface RunnerOptions {
    boolean isLicensed();
}

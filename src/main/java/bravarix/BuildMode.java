package bravarix;

public final class BuildMode {
    // A release runs from the built jar; a test has JUnit on the class path; else development.
    private static final boolean RELEASE = String.valueOf(BuildMode.class.getResource("BuildMode.class")).startsWith("jar:");
    private static final boolean TEST = BuildMode.class.getClassLoader().getResource("org/junit/jupiter/api/Test.class") != null;

    public static boolean isTest() {
        return TEST;
    }

    public static boolean isRelease() {
        return RELEASE;
    }

    /**
     * Both flags are fixed when the class loads; development means neither run from a jar nor with
     * JUnit present.
     */
    public static boolean isDevelopment() {
        return !RELEASE && !TEST;
    }
}

package bravarix;

// No image of this group is used yet, so there is nothing to register.
public final class RepositoryImages {
    /**
     * Does nothing; calling it more than once has no effect.
     */
    public static void init() {
    }
}

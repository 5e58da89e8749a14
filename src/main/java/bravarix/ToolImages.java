package bravarix;

// No image of this group is used yet, so there is nothing to register.
public final class ToolImages {
    /**
     * Empty on purpose; callers can still run it with the other image groups.
     */
    public static void init() {
    }
}

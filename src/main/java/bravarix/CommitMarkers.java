package bravarix;

/** Where a commit shows something next to its message: refs before it, a comment after it. */
public record CommitMarkers(boolean refs, boolean comment) {
    boolean at(MessagePosition position) {
        // Any other position, null included, shows nothing.
        return position == MessagePosition.BEFORE_MESSAGE ? refs : position == MessagePosition.AFTER_MESSAGE && comment;
    }
}

/*
 * Lists the places where refs can appear around a log row's message, each with a fixed string
 * label.
 */
package bravarix;

public enum MessagePosition {

    BEFORE_MESSAGE("beforeMessage"),
    AFTER_MESSAGE("afterMessage"),
    IN_FRONT_OF_AUTHOR("inFrontOfAuthor");

    public final String label;

    MessagePosition(String label) {
        this.label = label;
    }
}

package bravarix;

/** complete is false when a row's graph text cannot show all its lines. */
public class RowFlags {
    boolean complete = true;

    void setComplete(boolean complete) {
        this.complete = complete;
    }
}

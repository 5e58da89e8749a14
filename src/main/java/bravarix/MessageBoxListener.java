package bravarix;

public interface MessageBoxListener {
    // button is the SWT id of the pressed button, e.g. SWT.OK.
    void closed(String id, int button);
}

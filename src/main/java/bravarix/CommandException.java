package bravarix;

public class CommandException extends Exception {
    public String getDetails() {
        return null;
    }
}

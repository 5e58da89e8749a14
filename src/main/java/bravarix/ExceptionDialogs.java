/*
 * Reports command and I/O exceptions in an error dialog that is built and shown on the UI thread.
 * Both public entry points share one path and the same title.
 */
package bravarix;

import java.io.IOException;

/**
 * Shows command and I/O failures in a message box.
 */
public final class ExceptionDialogs {
    
    public static void showCommandFailure(CommandException exception, boolean reported, MessageBoxListener messageBoxListener) {
        showError(exception, reported, messageBoxListener);
    }

    public static void showIoFailure(IOException e, boolean reported, MessageBoxListener messageBoxListener) {
        showError(e, reported, messageBoxListener);
    }

    private static void showError(Exception e, boolean reported, MessageBoxListener messageBoxListener) {
        // Deferred through runLater because buildErrorDialog asserts that it runs on the UI
        // thread, so callers need not be on that thread.
        UiThread.runLater(() -> buildErrorDialog(e, "Command Failed", reported, messageBoxListener).show(ShowMode.DEFAULT));
    }

    private static MessageBox buildErrorDialog(Exception e, String title, boolean reported, MessageBoxListener messageBoxListener) {
        UiThread.assertUiThread();
        String message = e.getMessage();
        String details;

        // A CommandException with details keeps its own message, or the generic text if it has
        // none, and shows those details. Any other exception's message moves into details under
        // the generic text. Example: an IOException "disk full" shows the generic message with
        // "disk full" as its details.
        String commandDetails = e instanceof CommandException ? ((CommandException)e).getDetails() : null;
        if (commandDetails != null) {
            message = message != null ? message : "Executing a command has failed.";
            details = commandDetails;
        } else {
            details = message;
            message = "Executing a command has failed.";
        }

        ErrorMessageBox messageBox = ErrorMessageBox.create("dgClientException", title, message, details, reported, messageBoxListener, true, new DialogOption[]{
                DialogOption.dialogFutherInformation
        });
        messageBox.setButtons(new ButtonOptions(false, false, false), DialogButtons.DEFAULT);
        return messageBox;
    }
}

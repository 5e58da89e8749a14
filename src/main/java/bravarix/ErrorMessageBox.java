/*
 * Message box with an error icon whose text MessageBox.text builds from the message, the optional
 * details and the reported flag.
 */
package bravarix;

import java.util.Arrays;

import org.eclipse.swt.SWT;

public class ErrorMessageBox extends MessageBox {

    private ErrorMessageBox(String id, String title, String text, boolean modal, MessageBoxListener listener) {
        super(id, title, text, SWT.ICON_ERROR, modal, listener, null);
    }

    // The details are shown only with DialogOption.dialogFutherInformation.
    public static ErrorMessageBox create(String id, String title, String message, String details, boolean reported,
                                         MessageBoxListener listener, boolean modal, DialogOption[] options) {
        // A null options array makes Arrays.asList throw NullPointerException, so pass an empty
        // array when there are no options.
        boolean withDetails = Arrays.asList(options).contains(DialogOption.dialogFutherInformation);
        // Without the option, text gets null details even when details were supplied.
        return new ErrorMessageBox(id, title, text(message, withDetails ? details : null, reported), modal, listener);
    }
}

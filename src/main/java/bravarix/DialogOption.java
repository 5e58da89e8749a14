/*
 * Dialog options; dialogFutherInformation makes ErrorMessageBox.create include the details text.
 */
package bravarix;

public enum DialogOption {
    dialogFutherInformation
}

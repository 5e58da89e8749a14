package bravarix;

import org.eclipse.swt.SWT;

// Without any option the box has a single OK button.
public record ButtonOptions(boolean cancel, boolean yesNo, boolean retry) {

    int style() {
        // Retry wins over yesNo and always gets Cancel, e.g. (false, true, true) gives RETRY |
        // CANCEL.
        int base = retry ? SWT.RETRY : yesNo ? SWT.YES | SWT.NO : SWT.OK;
        return cancel || retry ? base | SWT.CANCEL : base;
    }
}

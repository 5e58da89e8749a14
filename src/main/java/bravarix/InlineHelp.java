/*
 * Builds a closable help panel whose visibility follows a boolean in a PropertyStore. The
 * constructor lays out a wrapping label and a Close link; clicking Close stores false and then
 * applies visibility again. create also subscribes to a ChangeNotifier, so any notification runs
 * update again and the panel reappears when the property is set back to true elsewhere.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

// A help panel with a Close link; shown while the boolean property visibilityKey is true (default).
public final class InlineHelp {

    private final Composite panel;
    private final String visibilityKey;
    private final PropertyStore properties;

    private InlineHelp(Composite parent, String visibilityKey, String infoText, PropertyStore properties) {
        this.visibilityKey = visibilityKey;
        this.properties = properties;
        panel = new Composite(parent, SWT.NONE);
        panel.setLayout(new GridLayout(2, false));
        panel.setBackground(ThemeColorResolver.getColor("inlineHelp.background", parent.getDisplay()));
        // Children take the panel's background, so the label and the link sit on the help colour.
        panel.setBackgroundMode(SWT.INHERIT_DEFAULT);
        // Layout data is set only under a GridLayout parent, and update needs it to exclude the
        // hidden panel from layout.
        if (parent.getLayout() instanceof GridLayout) {
            panel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        }
        Label label = new Label(panel, SWT.WRAP);
        label.setText(infoText == null ? "" : infoText);
        label.setForeground(ThemeColorResolver.getColor("foreground", parent.getDisplay()));
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Link close = new Link(panel, SWT.NONE);
        close.setText("<a>Close</a>");
        close.addListener(SWT.Selection, e -> {
            properties.setBoolean(visibilityKey, false);
            update();
        });
        // Applies the stored visibility at once, so a panel that was closed earlier starts out
        // hidden.
        update();
    }

    public static InlineHelp create(Composite parent, String visibilityKey, String infoText,
                                    PropertyStore properties, ChangeNotifier notifier) {
        InlineHelp help = new InlineHelp(parent, visibilityKey, infoText, properties);
        notifier.addListener(change -> {
            if (!help.panel.isDisposed()) {
                // syncExec runs update on the display's thread and blocks the notifying thread
                // until update has finished.
                help.panel.getDisplay().syncExec(() -> {
                    // Checked again because the panel can be disposed between the queuing of the
                    // runnable and its running.
                    if (!help.panel.isDisposed()) {
                        help.update();
                    }
                });
            }
        });
        return help;
    }

    private void update() {
        boolean visible = properties.getBoolean(visibilityKey, true);
        panel.setVisible(visible);
        if (panel.getLayoutData() instanceof GridData data) {
            // Excluding the hidden panel lets the GridLayout give its space to the siblings;
            // setVisible alone would leave an empty gap.
            data.exclude = !visible;
        }
        // Lays out the parent again so the change to visibility and exclusion takes effect.
        panel.getParent().layout(true);
    }
}

package bravarix;

/** Ends the event loop; the starter then exits and the shutdown hook saves the settings. */
public final class ExitAction extends MenuItems.Action {
    ExitAction(String label, String toolTip) {
        super(label, toolTip);
    }

    public static ExitAction create(Context context, UiContext uiContext) {
        // Label and tool tip differ only by a trailing period.
        String label = "Exit " + Branding.getName();
        return new ExitAction(label, label + ".");
    }

    @Override
    public void run() {
        // Only ends the event loop; the settings are saved later by the shutdown hook.
        Ui.exit();
    }
}

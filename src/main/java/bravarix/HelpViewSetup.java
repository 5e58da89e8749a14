/*
 * Creates inline help panels and switches the visibility settings of a fixed set of help panels
 * back on.
 */
package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public class HelpViewSetup {
    /**
     * Passes its arguments straight to InlineHelp.create.
     */
    @NotNull
    public static InlineHelp createHelpPanel(@NotNull Composite parent, @NotNull String visibilityKey, String infoText, @NotNull PropertyStore generalProperties, @NotNull ChangeNotifier changeNotifier) {
        return InlineHelp.create(parent, visibilityKey, infoText,
                generalProperties, changeNotifier);
    }

    /**
     * Writes every key first and fires a single change notification afterwards, with null as the
     * argument, so listeners see all panels enabled at once.
     */
    public static void enableInlineHelp(@NotNull PropertyStore generalProperties, @NotNull ChangeNotifier changeNotifier) {
        generalProperties.setBoolean("q.inlinehelp.blameView.visible", true);
        generalProperties.setBoolean("q.inlinehelp.commitFilesView.visible", true);
        generalProperties.setBoolean("q.inlinehelp.compareView.visible", true);
        generalProperties.setBoolean("q.inlinehelp.lineHistoryView.visible", true);
        generalProperties.setBoolean("q.inlinehelp.originCandidatesView.visible", true);
        generalProperties.setBoolean("q.inlinehelp.originFilessView.visible", true);
        generalProperties.setBoolean("q.inlinehelp.originView.visible", true);
        generalProperties.setBoolean("q.inlinehelp.navigationTab.visible", true);
        changeNotifier.fire(null);
    }
}

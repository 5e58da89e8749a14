/*
 * Adapts a ref provider, a comment provider and a drawer factory to the RefLayout interface used
 * when drawing refs for log items. Each query forwards to one of them.
 */
package bravarix;

import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LayoutSettings implements RefLayout<LogItem> {

    private final RefProvider refProvider;
    private final CommentProvider commentProvider;

    private final RefSource drawerFactory;
    /**
     * Control whose scale and width drive getMinWidth; it must be set before any width query.
     */
    Control sizeControl;

    protected LayoutSettings(RefProvider refProvider, CommentProvider commentProvider, @NotNull RefSource drawerFactory) {
        this.refProvider = refProvider;
        this.commentProvider = commentProvider;
        this.drawerFactory = drawerFactory;
    }

    @Override
    public int getLaneWidth() {
        return getMinWidth();
    }

    @Override
    public int getMinWidth() {
        // Example: maxRefsLength 200 at control scale 1 and a control 1000 pixels wide give
        // max(200, 250) = 250.
        return Math.max(LogGraphSettings.maxRefsLength * ControlMetrics.controlScale(sizeControl),
                sizeControl.getSize().x / 4);
    }

    @Override
    @NotNull
    public List getRefPairs(@NotNull LogItem item) {
        return refProvider.createRefPairs(item);
    }

    @Override
    public RowDrawer createDrawer(@NotNull DrawSurface drawSurface, @NotNull LogEntryNode record, @Nullable RowDrawContext drawContext, int scale) {
        return drawerFactory.createDrawer(drawSurface, record, drawContext, scale);
    }

    @Nullable
    @Override
    public Comment getCommentOf(@NotNull LogItem item) {
        return commentProvider.getComment(item);
    }
}

package bravarix;

import java.util.List;

/**
 * Ref-label layout for items of type T: widths, ref pairs, a comment and a row drawer.
 */
public interface RefLayout<T> {
    int getLaneWidth();

    int getMinWidth();

    List getRefPairs(T item);

    RowDrawer createDrawer(DrawSurface drawSurface, LogEntryNode record, RowDrawContext drawContext, int scale);

    Comment getCommentOf(T item);
}

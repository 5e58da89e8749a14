/*
 * Shows the commit log of one file in a scrollable canvas. setLog reads the refs and the file's
 * commits with JGit, builds the rows with GraphRows.build, adding a rename comment for the oldest
 * commit, and selects the anchor's row. Painting lays out and draws only the visible rows through
 * LogColumns. The scroll bar's selection is the index of the top row; painting, mouse selection
 * and scrolling all rely on it.
 */
package bravarix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.util.io.DisabledOutputStream;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;
import org.jetbrains.annotations.Nullable;

/** A file's log, one row per commit, drawn through LogColumns. Click selects (Ctrl adds), Ctrl+C copies. */
public class LogCanvas extends Canvas {
    private final GraphPalette palette;
    private final LogColumns columns;
    private final int rowHeight;
    private final Set<LogItem> selected = new HashSet<>();
    private List<LogItem> items = List.of();

    public LogCanvas(Composite parent) {
        // DOUBLE_BUFFERED avoids flicker when redrawing, and V_SCROLL supplies the row scroll bar.
        super(parent, SWT.DOUBLE_BUFFERED | SWT.V_SCROLL);
        palette = new GraphPalette(getDisplay());
        columns = new LogColumns(palette);
        columns.message.setRefLayout(LogItem::getRefs, LogItem::getComment, this);
        setBackground(palette.getBackground());
        GC gc = new GC(this);
        // Row height is the font's line height plus padding scaled per control; a 15-pixel font at
        // scale 2 gives 15 + 12 = 27.
        rowHeight = gc.getFontMetrics().getHeight() + 6 * ControlMetrics.controlScale(this);
        gc.dispose();
        addListener(SWT.Paint, this::paint);
        addListener(SWT.Resize, e -> updateScrollBar());
        addListener(SWT.MouseDown, this::select);
        addListener(SWT.KeyDown, e -> {
            // MOD1 is Ctrl, or Command on macOS; nothing is copied while the selection is empty.
            if (e.keyCode == 'c' && (e.stateMask & SWT.MOD1) != 0 && !selected.isEmpty()) {
                Clipboard clipboard = new Clipboard(getDisplay());
                clipboard.setContents(new Object[]{getSelectionText()}, new Transfer[]{TextTransfer.getInstance()});
                // Disposed right after use, because a Clipboard holds OS resources.
                clipboard.dispose();
            }
        });
        // Scrolling repaints the canvas so the new top row shows.
        getVerticalBar().addListener(SWT.Selection, e -> redraw());
    }

    /** Shows the log of the file as of the anchor (HEAD if null), the anchor's row (else the first) selected. */
    public void setLog(Repository repo, String repoRelativePath, @Nullable String anchorCommit) {
        ObjectId anchor;
        try (Git git = new Git(repo)) {
            // The anchor is resolved first, so the log starts from it and its row can be found
            // again below.
            anchor = repo.resolve(anchorCommit != null ? anchorCommit : Constants.HEAD);
            Map<ObjectId, List<String>> refs = new HashMap<>();
            for (Ref ref : repo.getRefDatabase().getRefs()) {
                // Annotated tags are peeled so that they map to the commit they point at, not to
                // the tag object.
                Ref peeled = repo.getRefDatabase().peel(ref);
                ObjectId id = peeled.getPeeledObjectId() != null ? peeled.getPeeledObjectId() : ref.getObjectId();
                if (id != null) {
                    // Several refs on one commit, such as a branch and a tag, are collected in one
                    // list.
                    refs.computeIfAbsent(id, k -> new ArrayList<>()).add(ref.getName());
                }
            }
            List<RevCommit> commits = new ArrayList<>();
            // Only commits reachable from the anchor that touch the path are kept.
            git.log().add(anchor).addPath(repoRelativePath).call().forEach(commits::add);
            items = GraphRows.build(commits, refs, renames(repo, repoRelativePath, commits));
        } catch (IOException | GitAPIException e) {
            // JGit failures become unchecked, so callers of setLog get an IllegalStateException.
            throw new IllegalStateException(e);
        }
        selected.clear();
        // The anchor has a row only if it changed the file; otherwise the first row is selected,
        // and an empty log selects nothing.
        items.stream().filter(item -> item.getEntry().id.equals(anchor)).findFirst()
                .or(() -> items.stream().findFirst()).ifPresent(selected::add);
        updateScrollBar();
        // Scrolls so that the selected row becomes the top row.
        getVerticalBar().setSelection(items.indexOf(selected.stream().findFirst().orElse(null)));
        redraw();
    }

    String getSelectionText() {
        StringBuilder text = new StringBuilder();
        // Walking items instead of the set keeps the copied rows in log order.
        for (LogItem item : items) {
            if (selected.contains(item)) {
                columns.appendText(item, text);
            }
        }
        return text.toString();
    }

    /** The oldest commit's rename of the file as a comment, cut to log.graph.draw.maxRenameTextLength. */
    private static Map<ObjectId, Comment> renames(Repository repo, String path, List<RevCommit> commits) throws IOException {
        try (RevWalk walk = new RevWalk(repo); DiffFormatter diff = new DiffFormatter(DisabledOutputStream.INSTANCE)) {
            // commits.getLast() is the last commit of the walk, and parseCommit makes its parents
            // readable.
            RevCommit oldest = commits.isEmpty() ? null : walk.parseCommit(commits.getLast());
            // With no commits, or when that commit has no parents, there is nothing to compare, so
            // no rename is reported.
            if (oldest == null || oldest.getParentCount() == 0) {
                return Map.of();
            }
            diff.setRepository(repo);
            diff.setDetectRenames(true);
            // Diffs the commit against its first parent, with rename detection turned on.
            for (DiffEntry entry : diff.scan(oldest.getParent(0), oldest)) {
                String text = "renamed from " + entry.getOldPath();
                // cut is how far the text goes past the limit. With a limit of 20 and text of 30
                // characters, cut is 10; the kept part starts at index 11 and is 19 characters
                // long, and with the ellipsis it makes 20.
                int cut = text.length() - LogGraphSettings.maxRenameLength;
                // Only a rename whose new path is the shown file counts, and the first such entry
                // wins.
                if (entry.getChangeType() == DiffEntry.ChangeType.RENAME && entry.getNewPath().equals(path)) {
                    return Map.of(oldest, new Comment(cut > 0 ? "\u2026" + text.substring(cut + 1) : text));
                }
            }
        }
        return Map.of();
    }

    private void paint(Event e) {
        Rectangle area = getClientArea();
        int top = getVerticalBar().getSelection();
        // The rows that fit, plus one for a partly shown row at the bottom, capped by the rows
        // left from top onward.
        int count = Math.min(items.size() - top, area.height / rowHeight + 1);
        // With an empty log, or with top at or past the end, there is nothing to draw.
        if (count <= 0) {
            return;
        }
        // Text drawing, graph drawing and the prepare step can each be turned off through
        // CommitColumnLayout's properties.
        boolean text = !CommitColumnLayout.skipDrawingTextProp.getValue();
        GraphRows rows = new GraphRows(items);
        rows.startIndex = top;
        columns.layout(rows, area.width, rowHeight, text, e.gc, getDisplay(), e);
        // Rows are painted at y = index * rowHeight, so the GC is shifted up by the rows above.
        Transform shift = new Transform(getDisplay());
        shift.translate(0, -top * rowHeight);
        e.gc.setTransform(shift);
        // top + count never passes items.size(), because count was capped above.
        columns.paint(items.subList(top, top + count), rows, selected, top, area.width, area.height, rowHeight, text,
                !CommitColumnLayout.skipDrawingGraphProp.getValue(), palette, e.gc, getDisplay(), e);
        // The transform is reset so later drawing on this GC is not shifted, and the Transform is
        // disposed because it holds an OS resource.
        e.gc.setTransform(null);
        shift.dispose();
        if (!CommitColumnLayout.skipPreparingTextProp.getValue()) {
            columns.prepare();
        }
    }

    private void updateScrollBar() {
        ScrollBar bar = getVerticalBar();
        // At least 1, so a canvas shorter than one row still has a valid thumb and page size.
        int visible = Math.max(1, getClientArea().height / rowHeight);
        // Scroll units are rows: the maximum is the row count, and the thumb and page are the
        // visible rows. With 100 rows and 20 visible, the selection runs from 0 to 80.
        bar.setValues(bar.getSelection(), 0, items.size(), visible, 1, visible);
    }

    private void select(Event e) {
        setFocus();
        // e.y / rowHeight is the row under the mouse within the visible area, and adding the top
        // row's index gives the item index.
        int index = getVerticalBar().getSelection() + e.y / rowHeight;
        // Clicks below the last row change nothing.
        if (index >= items.size()) {
            return;
        }
        LogItem item = items.get(index);
        // A plain click replaces the selection; with Ctrl the row is toggled in or out of the
        // selection.
        if ((e.stateMask & SWT.MOD1) == 0) {
            selected.clear();
            selected.add(item);
        } else if (!selected.remove(item)) {
            selected.add(item);
        }
        redraw();
    }
}

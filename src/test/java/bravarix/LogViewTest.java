/*
 * Builds a small Git history for one file in a temporary directory: two commits on main, one on a
 * side branch, one more on main, then a merge. It turns that file's log into a shared list of log
 * items and graph rows once, for every test. The tests then check column widths, row background
 * colors, tab-separated text export, anchor selection and painting on a scrolled canvas. All tests
 * share one Display and one GC on an offscreen image, which are used for text measurement.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertLinesMatch;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogViewTest {
    @TempDir
    static Path dir;
    static Git git;
    static List<LogItem> items;
    static GraphRows all;
    static RevCommit feature;
    static Display display;
    static GC gc;

    @BeforeAll
    static void setUp() throws Exception {
        // The initial branch is named main so that the later checkout of main finds it.
        git = Git.init().setDirectory(dir.toFile()).setInitialBranch("main").call();
        commit("a\nb\nc\nd\ne\nf\ng\n", "Add file", "Alice Longer", 1);
        commit("A\nb\nc\nd\ne\nf\ng\n", "Capitalize", "Alice Longer", 2);
        git.checkout().setCreateBranch(true).setName("feature").call();
        feature = commit("A\nb\nc\nd\ne\nf\nG\n", "Feature", "Bob", 3);
        git.checkout().setName("main").call();
        commit("A\nb\nc\nD\ne\nf\ng\n", "Main", "Alice Longer", 4);
        // The merge is left uncommitted, so the next helper call writes the merged text and
        // records a two-parent commit with its own author and time.
        git.merge().include(feature).setCommit(false).call();
        commit("A\nb\nc\nD\ne\nf\nG\n", "Merge", "Bob", 5);
        List<RevCommit> commits = new ArrayList<>();
        // The path filter keeps only commits touching the file, newest first: merge, main, side
        // branch, capitalize, add.
        git.log().addPath("file.txt").call().forEach(commits::add);
        items = GraphRows.build(commits, Map.of(), Map.of());
        all = new GraphRows(items);
        display = Display.getDefault();
        // An offscreen image gives the layout a GC for measuring strings without any visible
        // window.
        gc = new GC(new Image(display, 100, 100));
    }

    /**
     * Overwrites the file, stages it and commits with one identity as both author and committer,
     * timed 60 × minute seconds after the epoch, so commit times rise with each call.
     */
    static RevCommit commit(String text, String message, String author, int minute) throws Exception {
        Files.writeString(dir.resolve("file.txt"), text);
        git.add().addFilepattern("file.txt").call();
        PersonIdent who = new PersonIdent(author, "a@x", Instant.ofEpochSecond(60 * minute), ZoneOffset.UTC);
        return git.commit().setMessage(message).setAuthor(who).setCommitter(who).call();
    }

    @Test
    void layoutGivesTheUnknownWidthColumnTheRest() {
        LogColumns.MessageColumn message = new LogColumns.MessageColumn(new GraphPalette(display));
        GraphColumn author = new LogColumns.AuthorColumn();
        GraphColumn date = new LogColumns.DateColumn();
        // The empty anonymous subclass builds a layout from exactly these three columns, naming
        // the message column as the one that takes the leftover width.
        CommitColumnLayout layout = new CommitColumnLayout(List.of(author, message, date), message) {
        };
        // At width 600, the author column gets the measured width of the longer author name and
        // the date column the width of the sample date text. The message gets 600 − 18 − author −
        // date, and the graph starts at author width + 9.
        int graphX = layout.layout(all, 600, 20, true, gc, display, new Event());
        assertEquals(author.width + 9, graphX);
        assertEquals(gc.stringExtent("Alice Longer").x, author.width);
        assertEquals(gc.stringExtent("9999-99-99 99:99").x, date.width);
        assertEquals(600 - 18 - author.width - date.width, message.width);

        // At width 10 nothing is left over, and the message width stays at 0 rather than going
        // negative.
        layout.layout(all, 10, 20, true, gc, display, new Event());
        assertEquals(0, message.width);

        // Hiding the author column drops its width and 6 of the spacing: the graph starts at x 3,
        // and the message gets 600 − 12 − date.
        author.visible = false;
        assertEquals(3, layout.layout(all, 600, 20, true, gc, display, new Event()));
        assertEquals(600 - 12 - date.width, message.width);
    }

    @Test
    void backgroundModes() {
        // The first three rows are merge, main and side branch, and only the main row is selected.
        List<LogItem> rows = items.subList(0, 3);
        Set<LogItem> selected = Set.of(items.get(1));
        assertArrayEquals(new Color[]{bg, sel, bg}, background(rows, selected, 0, 0, 0, 0));
        // Row parity counts from the absolute index 5.
        assertArrayEquals(new Color[]{alt, sel, alt}, background(rows, selected, 5, 0, 0, 1));
        // In mode 2, with column 2 and focus 1, every row gets the alternate color, even with
        // nothing selected.
        assertArrayEquals(new Color[]{alt, alt, alt}, background(rows, Set.of(), 0, 2, 1, 2));
        assertArrayEquals(new Color[]{alt, alt, alt}, background(rows, Set.of(), 0, 0, 1, 3));
        // Mode 3 gives the alternate color for column 0 but the plain background for column 1,
        // with the same focus value.
        assertArrayEquals(new Color[]{bg, bg, bg}, background(rows, Set.of(), 0, 1, 1, 3));
        // In mode 7, unselected rows get null instead of a color; the selected row still gets the
        // selection color.
        assertArrayEquals(new Color[]{null, sel, null}, background(rows, selected, 0, 0, 0, 7));

        CommitColumnLayout layout = new LogColumns(new GraphPalette(display));
        // The system property overrides the background mode on the next layout. The property is
        // cleared in finally so it cannot leak into other tests.
        System.setProperty("bravarix.log.graph.background", "2");
        try {
            layout.layout(all, 600, 20, true, gc, display, new Event());
            assertEquals(2, layout.getBackgroundMode());
        } finally {
            System.clearProperty("bravarix.log.graph.background");
        }
    }

    /**
     * Three distinct colors, so each slot of the returned array shows which of them was chosen.
     */
    static final Color bg = new Color(1, 1, 1), alt = new Color(2, 2, 2), sel = new Color(3, 3, 3);

    static Color[] background(List<LogItem> rows, Set<LogItem> selected, int index, int column, int focused, int mode) {
        // Keeps every geometry and color argument fixed, so a call differs only in row list,
        // selection, start index, column, focus and mode.
        return CommitColumnLayout.paintRowBackgrounds(0, 10, 0, rows, selected, index, 60, 20, bg, alt, sel, gc, column, focused, mode);
    }

    @Test
    void appendTextWritesLanesAndTabSeparatedColumns() {
        StringBuilder text = new StringBuilder();
        // A fresh column set is used for each item, so the lane characters must come from the item
        // alone.
        items.forEach(item -> new LogColumns(new GraphPalette(display)).appendText(item, text));
        // Matches tab, author, tab, a 25-character date of digits, signs, colons and spaces, tab,
        // and 8 lowercase hex digits of the commit id.
        String rest = "\t[^\t]+\t[-+: \\d]{25}\t[0-9a-f]{8}";
        // The side-branch row checks only its author; the rest of that line may be anything.
        assertLinesMatch(List.of("\\*  \\\\  Merge" + rest, "\\*  \\|  Main" + rest, "\\|  \\*  Feature\tBob\t.*",
                "\\*  /  Capitalize" + rest, "\\*  Add file" + rest), text.toString().lines().toList());
    }

    @Test
    void setLogSelectsTheAnchorRow() {
        Shell shell = new Shell(display);
        LogCanvas canvas = new LogCanvas(shell);
        // With an anchor, that commit's row is selected and starts with its own node, without the
        // pass-through lane it has in the full log.
        canvas.setLog(git.getRepository(), "file.txt", feature.name());
        assertTrue(canvas.getSelectionText().startsWith("*  Feature\tBob\t"));
        // Without an anchor, the newest row, the merge, is selected.
        canvas.setLog(git.getRepository(), "file.txt", null);
        assertTrue(canvas.getSelectionText().startsWith("*  \\  Merge\t"));
        shell.dispose();
    }

    @Test
    void scrolledCanvasPaintsWholeMessages() {
        Shell shell = new Shell(display);
        LogCanvas canvas = new LogCanvas(shell);
        canvas.setSize(600, 30);
        canvas.setLog(git.getRepository(), "file.txt", null);
        // Scrolling by 3 puts the fourth commit at the top of the 30-pixel-high canvas.
        canvas.getVerticalBar().setSelection(3);
        Image image = new Image(display, 600, 30);
        Event paint = new Event();
        // The paint event carries a GC on an offscreen image, so the canvas's paint listener draws
        // into that image.
        paint.gc = new GC(image);
        canvas.notifyListeners(SWT.Paint, paint);
        Image alone = new Image(display, 600, 30);
        GC gcAlone = new GC(alone);
        // The reference image draws the same message with the default font on white, for
        // comparison.
        gcAlone.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
        gcAlone.fillRectangle(0, 0, 600, 30);
        gcAlone.drawString("Capitalize", 100, 3);
        // The top row is the fourth commit's; its message is drawn whole, not cut to a row height.
        assertEquals(darkSpan(alone.getImageData(), 300), darkSpan(image.getImageData(), 300));
        shell.dispose();
    }

    // Distance from the first to the last near-black (text) pixel column left of maxX.
    static int darkSpan(ImageData data, int maxX) {
        int first = maxX, last = -1;
        for (int y = 0; y < data.height; y++) {
            for (int x = 0; x < maxX; x++) {
                RGB rgb = data.palette.getRGB(data.getPixel(x, y));
                // A pixel counts as text when its brightest channel is below 100.
                if (Math.max(rgb.red, Math.max(rgb.green, rgb.blue)) < 100) {
                    first = Math.min(first, x);
                    last = Math.max(last, x);
                }
            }
        }
        // With no dark pixel, this returns −1 − maxX, for example −301 for a maxX of 300.
        return last - first;
    }
}

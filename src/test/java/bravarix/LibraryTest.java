/*
 * Unit tests for repository paths and their comparators, max-cell search, alignment scoring,
 * message dispatch, ref limiting, scoped task delegation and file stream opening.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LibraryTest {
    // resolve chains parent-linked (absolute) nodes; parse gives detached ones.
    static final RepoPath A = RepoPath.ROOT.resolve("a");
    /**
     * LINKED and DETACHED name the same path /a/b in the two shapes; parse accepts the trailing
     * slash.
     */
    static final RepoPath LINKED = A.resolve("b");
    static final RepoPath DETACHED = RepoPath.parse("/a/b/");

    @Test
    void repoPathParseAndResolve() {
        // Despite its leading slash, the parsed path is not absolute; only the parent-linked one
        // is.
        assertFalse(DETACHED.isAbsolute());
        assertTrue(LINKED.isAbsolute());
        assertEquals("/a/b/c/d", LINKED.resolve("c/d").getPathString());
        // An empty segment from a double slash is rejected.
        assertThrows(IllegalStateException.class, () -> LINKED.resolve("c//d"));
    }

    @Test
    void repoPathRelativeToAcrossShapes() {
        // The result keeps the linked shape of its input.
        assertTrue(LINKED.relativeTo(A).isAbsolute());
        assertEquals("/b", LINKED.relativeTo(A).getPathString());
        assertEquals("/b", DETACHED.relativeTo(A).getPathString());
        // Equal paths give back the ROOT instance itself, across shapes.
        assertSame(RepoPath.ROOT, DETACHED.relativeTo(LINKED));
        // Prefixes match whole segments, so "ab" is not under "a" and the result is null.
        assertNull(RepoPath.parse("ab").relativeTo(RepoPath.parse("a")));
    }

    @Test
    void repoPathContains() {
        // An ancestor contains its descendant in either shape, and a path contains an equal one.
        assertTrue(RepoPath.parse("a").contains(LINKED));
        assertTrue(LINKED.contains(DETACHED));
        // Segment matching again: "a" does not contain "ab", and a child does not contain its
        // parent.
        assertFalse(RepoPath.parse("a").contains(RepoPath.parse("ab")));
        assertFalse(LINKED.contains(A));
    }

    @Test
    void repoPathCompareAndComparators() {
        RepoPath dash = RepoPath.parse("a-b");
        RepoPath upper = RepoPath.ROOT.resolve("B");
        // Segment order puts "/a/b" before "/a-b"; NAME_ORDER's string compare of mixed shapes does not.
        assertTrue(PathComparator.CASE_SENSITIVE.compare(LINKED, dash) < 0);
        assertTrue(PathComparator.NAME_ORDER.compare(LINKED, dash) > 0);
        // NAME_ORDER puts "/B" before "/a" ('B' sorts below 'a' by code), while compare with true
        // puts it after.
        assertTrue(PathComparator.NAME_ORDER.compare(upper, A) < 0);
        assertTrue(RepoPath.compare(upper, A, true) > 0);
    }

    @Test
    void repoPathEqualPathsOfEitherShapeHashAlike() {
        // Equality and hash do not depend on shape.
        assertEquals(LINKED, DETACHED);
        assertEquals(DETACHED.hashCode(), LINKED.hashCode());
        // "zsjpxag" hashes to -1, the "not computed" mark, which must become 0 in either shape.
        assertEquals(RepoPath.ROOT.resolve("zsjpxag").hashCode(), RepoPath.parse("zsjpxag").hashCode());
    }

    /**
     * The maximum 5 sits at (1,1) and (2,1), so the finder has a tie to keep.
     */
    final int[][] rows = {{0, 0, 0}, {0, 5, 1}, {0, 5, 2}};

    @Test
    void maxCellKeepsTiesWithinBounds() {
        // Unbounded, both tied cells come back in row order.
        assertEquals(List.of(new CellPosition(1, 1), new CellPosition(2, 1)), new MaxCellFinder(null, null, null, null, false).findStartCells(rows));
        // With the first two arguments set to 1, only (2,1) is kept.
        assertEquals(List.of(new CellPosition(2, 1)), new MaxCellFinder(1, 1, null, null, false).findStartCells(rows));
        // A second argument of -1 leaves no cell.
        assertEquals(List.of(), new MaxCellFinder(null, -1, null, null, false).findStartCells(rows));
        // A first argument of 3, past the last row index 2, throws.
        assertThrows(IllegalStateException.class, () -> new MaxCellFinder(3, null, null, null, false).findStartCells(rows));
    }

    @Test
    void maxCellZeroBelowMinDropsDirection() {
        // In these calls the first argument 2 gives 0 and 3 keeps the direction 8, unless the
        // score argument is 0.
        MaxCellFinder finder = new MaxCellFinder(2, null, null, null, true);
        assertEquals(0, finder.adjustDirection(2, 1, 5, (byte) 8));
        assertEquals(8, finder.adjustDirection(3, 1, 5, (byte) 8));
        assertEquals(0, finder.adjustDirection(3, 1, 0, (byte) 8));
    }

    /**
     * Every match costs -2 and every gap -3, so scores are easy to trace.
     */
    final AlignmentScorer scorer = new AlignmentScorer(new LineCosts() {
        public int matchCost(AlignedLine rowLine, AlignedLine columnLine) {
            return -2;
        }

        public int gapCost() {
            return -3;
        }
    });

    @Test
    void alignmentClampsAtZeroAndSetsEveryBestDirection() {
        ScoreCell cell = new ScoreCell();
        // All predecessor scores are 0, so every candidate is negative; the score clamps to 0 and
        // no direction is set.
        scorer.scoreCell(null, null, 0, 0, 0, 0, 0, cell);
        assertEquals(0, cell.score);
        assertEquals(0, cell.direction);
        // 6-2=4 and 7-3=4 tie, while 1-3=-2 loses, so both bits 8 and 4 are set.
        scorer.scoreCell(null, null, 0, 0, 6, 7, 1, cell);
        assertEquals(4, cell.score);
        assertEquals(8 | 4, cell.direction);
        // 1-2=-1 and 1-3=-2 lose to 9-3=6, so only bit 2 remains.
        scorer.scoreCell(null, null, 0, 0, 1, 1, 9, cell);
        assertEquals(2, cell.direction);
    }

    /**
     * Records each write; the two-argument form is joined with " -> ".
     */
    final List<String> written = new ArrayList<>();
    final MessageOutput out = new MessageOutput() {
        public void write(String message) {
            written.add(message);
        }

        public void write(String oldLocationText, String newLocationText) {
            written.add(oldLocationText + " -> " + newLocationText);
        }
    };

    @Test
    void dispatcherWithoutEditorPassesThrough() {
        // Without an editor the message is written unchanged.
        new MessageDispatcher(null).send("/a", out);
        assertEquals(List.of("/a"), written);
    }

    @Test
    void dispatcherWithEditorWritesEditOrLocationChange() {
        MessageDispatcher dispatcher = new MessageDispatcher(new MessageEditor() {
            public String edit(String message) {
                return message.toUpperCase();
            }

            public boolean isLocation(String message) {
                return message.startsWith("/");
            }
        });
        // "hi" is no location and becomes HI. "/a" is a location whose edit differs, so a change
        // is written. "/1" edits to itself and is written as is.
        for (String m : new String[] {"hi", "/a", "/1"}) {
            dispatcher.send(m, out);
        }
        assertEquals(List.of("HI", "/a -> /A", "/1"), written);
    }

    /**
     * Stub row with the given refs, no entry and id 1; without an equals override, each stub is a
     * distinct set element.
     */
    static LogRow row(String... refs) {
        return new LogRow() {
            public LogEntry getEntry() {
                return null;
            }

            public List getRefs() {
                return List.of(refs);
            }

            public Long getId() {
                return 1L;
            }
        };
    }

    @Test
    void logRowLimiterKeepsFirstRefOfHiddenRows() {
        LogRow hidden = row("main", "tag"), single = row("x"), shown = row("a", "b");
        Set<LogRow> set = new HashSet<>(List.of(hidden, single));
        LogRowLimiter limiter = new LogRowLimiter(set);
        // A row added to the set after construction is still treated as shown, keeping all its
        // refs.
        set.add(shown);
        // A hidden row keeps only its first ref; a single-ref row looks the same either way.
        assertEquals(List.of("main"), limiter.limitRefs(hidden));
        assertEquals(List.of("x"), limiter.limitRefs(single));
        assertEquals(List.of("a", "b"), limiter.limitRefs(shown));
    }

    @Test
    void scopedDelegateClearsOwnerFieldsWhenDelegateThrows() {
        TaskHost owner = new TaskHost();
        // All four scoped fields start non-null, so the check proves that each is cleared after
        // the delegate throws.
        owner.scopedState = owner.scopedData = owner.scopedResult = owner.scopedCache = "x";
        Task failing = new Task() {
            @Override
            public void run(TaskContext context) throws TaskException {
                throw new TaskException(new IllegalStateException("boom"));
            }
        };
        assertThrows(TaskException.class, () -> new ScopedDelegate(owner, failing).run(new TaskContext()));
        assertArrayEquals(new Object[4], new Object[] {owner.scopedState, owner.scopedData, owner.scopedResult, owner.scopedCache});
    }

    @Test
    void fileStreamSourceReportsMissingFile(@TempDir Path dir) {
        // Opening a missing file throws FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> new FileStreamSource(dir.resolve("missing")).open());
    }
}

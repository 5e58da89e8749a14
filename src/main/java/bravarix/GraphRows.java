package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.revwalk.RevCommit;

/** The log's rows, top to bottom; startIndex is the first row of the current paint. */
public class GraphRows implements CellRow {
    private final List rows;
    int startIndex;

    public GraphRows(List rows) {
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public LogItemRow getItem(int index) {
        // An index past the end gives null rather than throwing.
        return index < rows.size() ? (LogItemRow) rows.get(index) : null;
    }

    @Override
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Rows for commits listed children first. Each lane holds the commit it leads to next: a commit
     * takes the lane that waits for it (other lanes waiting for it join its dot), its first parent
     * continues that lane and other parents get a free lane unless one already waits for them.
     */
    static List<LogItem> build(List<RevCommit> commits, Map<?, List<String>> refs, Map<?, Comment> comments) {
        // lanes.get(i) is the commit that lane i waits for, or null when the lane is free.
        List<RevCommit> lanes = new ArrayList<>();
        List<LogItem> items = new ArrayList<>();
        for (RevCommit commit : commits) {
            // A copy of the lanes before this commit, used for the top halves of its row.
            List<RevCommit> above = new ArrayList<>(lanes);
            // A commit that no lane waits for, such as a branch tip, takes the first free lane.
            int lane = lanes.contains(commit) ? lanes.indexOf(commit) : freeLane(lanes);
            // Every lane that waited for this commit ends here, and null frees it.
            Collections.replaceAll(lanes, commit, null);
            List<RevCommit> parents = List.of(commit.getParents());
            for (RevCommit parent : parents) {
                // The first parent keeps the commit's own lane, so first-parent history stays in
                // one column.
                if (parent == parents.getFirst()) {
                    lanes.set(lane, parent);
                } else if (!lanes.contains(parent)) {
                    // A parent that another lane already waits for gets no second lane, because
                    // that lane leads to it.
                    lanes.set(freeLane(lanes), parent);
                }
            }
            List<LaneItem> row = new ArrayList<>();
            for (int j = 0; j < Math.max(above.size(), lanes.size()); j++) {
                RevCommit up = j < above.size() ? above.get(j) : null;
                RevCommit down = j < lanes.size() ? lanes.get(j) : null;
                // Top half: nothing on an empty lane, a line into the dot on another lane that
                // waited for this commit, and a straight line otherwise.
                int shape = up == null ? 0 : commit.equals(up) && j != lane ? LaneItem.TO_DOT : LaneItem.UP;
                // The bottom half goes straight on for the commit's own lane and for lanes that
                // pass through unchanged.
                if (down != null && (j == lane || down == up)) {
                    shape |= LaneItem.DOWN;
                }
                // Lanes that hold a second or later parent branch out of the dot.
                if (down != null && j != lane && parents.indexOf(down) > 0) {
                    shape |= LaneItem.FROM_DOT;
                }
                row.add(new LaneItem(j, lane, shape));
            }
            // Trailing free lanes are dropped so the graph gets no wider than needed. Free lanes
            // in between stay so they can be reused.
            while (!lanes.isEmpty() && lanes.getLast() == null) {
                lanes.removeLast();
            }
            List<String> names = refs.getOrDefault(commit, List.of());
            Comment comment = comments.get(commit);
            LogEntryNode node = new LogEntryNode(commit, lane, row, new CommitMarkers(!names.isEmpty(), comment != null));
            // The item's index is its row number.
            items.add(new LogItem(node, names, comment, items.size()));
        }
        return items;
    }

    private static int freeLane(List<RevCommit> lanes) {
        // Reuses the leftmost free lane, else appends one: [a, null, b] gives 1, and [a, b] grows
        // to three lanes and gives 2.
        if (!lanes.contains(null)) {
            lanes.add(null);
        }
        return lanes.indexOf(null);
    }
}

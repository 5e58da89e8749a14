/*
 * Adds to a log entry the commit's lane index, whether it has more than one parent, and the row's
 * lane items and markers. drawGraph takes x positions and colours from the row's draw context and
 * reports the graph width from the lane count.
 */
package bravarix;

import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/** A commit with its lane and its row's lane columns. */
public class LogEntryNode extends LogEntry {
    final int lane;
    final boolean merge;
    private final List<LaneItem> lanes;
    private final CommitMarkers markers;

    LogEntryNode(RevCommit commit, int lane, List<LaneItem> lanes, CommitMarkers markers) {
        super(commit);
        this.lane = lane;
        this.merge = commit.getParentCount() > 1;
        this.lanes = lanes;
        this.markers = markers;
    }

    /** Draws the commit's dot (a ring for merges) and returns the graph's width. */
    int drawGraph(int rowHeight, boolean withGraph, GC gc, RefLayout refLayout, RowDrawContext context, boolean dot, RowFlagsBuilder flags) {
        GraphDrawSettings settings = context.context().settings;
        if (withGraph && dot) {
            // context.lanes() and context.colors() are both looked up by this commit's lane index.
            int x = (Integer) context.lanes().get(lane);
            int y = context.y() + rowHeight / 2;
            int r = settings.dotRadius() * context.scale();
            gc.setBackground((Color) context.colors().get(lane));
            gc.fillOval(x - r, y - r, 2 * r, 2 * r);
            if (merge) {
                // A background-coloured disc of half the radius on top of the dot turns it into a
                // ring. With r = 8, the outer disc is 16 wide and the inner one 8.
                gc.setBackground(context.background());
                gc.fillOval(x - r / 2, y - r / 2, r, r);
            }
            // Restores the background so later drawing in this row is not filled in the lane
            // colour.
            gc.setBackground(context.background());
        }
        // Counts every lane even when nothing is drawn. For example, 3 lanes of width 14 at scale
        // 2 give 84.
        return lanes.size() * settings.laneWidth() * context.scale();
    }

    CommitMarkers getCommitMarkers() {
        return markers;
    }

    List<LaneItem> getLaneItems(int from) {
        // Clamping from to the size returns an empty view instead of throwing when from is past
        // the end.
        return lanes.subList(Math.min(from, lanes.size()), lanes.size());
    }
}

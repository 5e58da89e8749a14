package bravarix;

import org.eclipse.swt.graphics.Color;

/** One paint's graph geometry and colours; left is the graph's left edge. */
public class GraphContext {
    final GraphDrawSettings settings;
    private final int left;
    private final GraphPalette palette;

    GraphContext(int left, GraphDrawSettings settings, GraphPalette palette) {
        this.left = left;
        this.settings = settings;
        this.palette = palette;
    }

    /**
     * Centre of the lane at the given scale. Multiplying before halving keeps odd widths exact:
     * with left 10, laneWidth 12 and scale 2, lane 1 is at 10 + 3 * 12 * 2 / 2 = 46.
     */
    int laneX(int lane, int scale) {
        return left + (2 * lane + 1) * settings.laneWidth() * scale / 2;
    }

    Color laneColor(int lane) {
        return palette.getLaneColor(lane);
    }

    /** Messages of merges show in the secondary colour unless selected; null keeps the default. */
    Color getHighlightBackground(LogEntryNode node, boolean selected) {
        return node.merge && !selected ? palette.getSecondaryTextColor() : null;
    }
}

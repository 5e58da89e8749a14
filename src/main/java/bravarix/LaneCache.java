package bravarix;

/** Lane index to the x of the lane's centre. */
public class LaneCache extends RowCache {
    public LaneCache(GraphContext context, int scale) {
        // Keys must be Integer lanes, and the scale is fixed for the cache's lifetime.
        super(lane -> context.laneX((Integer) lane, scale));
    }
}

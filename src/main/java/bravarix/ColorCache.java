package bravarix;

/** Lane index to the lane's colour; colours do not depend on the scales. */
public class ColorCache extends RowCache {
    public ColorCache(GraphContext context, int scale, int displayScale) {
        // The key must be an Integer lane index; any other key fails the cast.
        super(lane -> context.laneColor((Integer) lane));
    }
}

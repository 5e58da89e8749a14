package bravarix;

/** Graph sizes in pixels at 100% scale. */
public record GraphDrawSettings(int laneWidth, int dotRadius, int lineWidth) {
}

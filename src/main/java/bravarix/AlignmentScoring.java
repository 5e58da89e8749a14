/*
 * Scoring hooks for aligning two line sequences by row and column index; scoreCell reports through
 * the ScoreCell collector, not a return value.
 */
package bravarix;

public interface AlignmentScoring {
    int boundaryScore(String prefix, String remainder, int rowLineIndex, int columnLineIndex);

    void scoreCell(AlignedLine rowLine, AlignedLine columnLine, int rowLineIndex, int columnLineIndex, int equalCost, int gapRowCost, int gapColumnCost, ScoreCell collector);
}

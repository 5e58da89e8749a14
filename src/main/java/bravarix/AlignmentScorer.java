/*
 * Scores one cell of an alignment grid of lines. It takes the best of a match step and the two gap
 * steps, never lets a score drop below zero, and records which steps reached that best score.
 */
package bravarix;

public class AlignmentScorer implements AlignmentScoring {
    private final LineCosts costs;

    public AlignmentScorer(LineCosts costs) {
        this.costs = costs;
    }

    @Override
    public int boundaryScore(String prefix, String remainder, int rowLineIndex, int columnLineIndex) {
        // Boundary cells lie in the first row or column (index -1) and all start at zero.
        Check.assertTrue(rowLineIndex == -1 || columnLineIndex == -1);
        return 0;
    }

    @Override
    public void scoreCell(AlignedLine rowLine, AlignedLine columnLine, int rowLineIndex, int columnLineIndex, int equalCost, int gapRowCost, int gapColumnCost, ScoreCell collector) {
        int equal = equalCost + costs.matchCost(rowLine, columnLine);
        int gapRow = gapRowCost + costs.gapCost();
        int gapColumn = gapColumnCost + costs.gapCost();
        // Example: equal 5, gapRow 5 and gapColumn -1 give score 5 and direction 8|4 = 12. If all
        // three are negative, the score is 0 and the direction is 0.
        int max = Math.max(0, Math.max(equal, Math.max(gapRow, gapColumn)));
        collector.score = max;
        // One bit for every direction that reaches the best score.
        collector.direction =
            (byte)((equal == max ? 8 : 0) |
            (gapRow == max ? 4 : 0) |
            (gapColumn == max ? 2 : 0));
    }
}

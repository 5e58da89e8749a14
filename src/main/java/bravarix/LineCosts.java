/*
 * Scores an alignment of lines: a cost for each matched pair and one for a gap.
 */
package bravarix;

public interface LineCosts {
    int matchCost(AlignedLine rowLine, AlignedLine columnLine);

    int gapCost();
}

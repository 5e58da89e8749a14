/*
 * Picks start cells in a grid of int rows and adjusts a byte direction for each cell.
 */
package bravarix;

import java.util.List;

public interface CellSelector {
    List<CellPosition> findStartCells(int[][] rows);

    byte adjustDirection(int row, int col, int value, byte direction);
}

/*
 * Picks start cells in a score matrix: every cell holding the highest value inside an optional row
 * and column window. It also decides which cell directions are kept or cleared.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class MaxCellFinder implements CellSelector {
    private final Integer minRow;
    private final Integer maxRow;
    private final Integer minCol;
    private final Integer maxCol;
    private final boolean zeroBelowMin;

    public MaxCellFinder(@Nullable Integer minRow, @Nullable Integer maxRow, @Nullable Integer minCol, @Nullable Integer maxCol, boolean zeroBelowMin) {
        this.minRow = minRow;
        this.maxRow = maxRow;
        this.minCol = minCol;
        this.maxCol = maxCol;
        this.zeroBelowMin = zeroBelowMin;
    }

    @Override
    public List findStartCells(int[][] rows) {
        // Bounds are given without the matrix's leading row and column, so 1 is added. A null
        // bound means the first or last row or column, and the loops include both ends.
        int minRowEx = minRow == null ? 1 : 1 + minRow;
        Check.assertTrue(1 <= minRowEx && minRowEx <= rows.length);
        int maxRowEx = maxRow == null ? rows.length - 1 : 1 + maxRow;
        Check.assertTrue(0 <= maxRowEx && maxRowEx <= rows.length);

        int minColEx = minCol == null ? 1 : 1 + minCol;
        Check.assertTrue(1 <= minColEx && minColEx <= rows[0].length);
        int maxColEx = maxCol == null ? rows[maxRowEx].length - 1 : 1 + maxCol;
        Check.assertTrue(0 <= maxColEx && maxColEx <= rows[0].length);

        List<CellPosition> result = new ArrayList<>();

        int max = Integer.MIN_VALUE;
        for (int r = minRowEx; r <= maxRowEx; r++) {
            for (int c = minColEx; c <= maxColEx; c++) {
                int value = rows[r][c];
                // Ties are all kept, in row-major order. Example: for values 3, 5, 5 the first 5
                // clears the 3 and the second 5 is appended, giving two cells.
                if (value >= max) {
                    if (value > max) {
                        result.clear();
                    }
                    max = value;
                    result.add(new CellPosition(r, c));
                }
            }
        }

        return result;
    }

    @Override
    public byte adjustDirection(int row, int col, int value, byte direction) {
        // When zeroBelowMin is set and minRow is given, rows with row <= minRow lose their
        // direction. Elsewhere a zero value drops the direction and any other value keeps it.
        // Example: minRow 2, row 3, value 7 and direction 8 give 8; row 2 gives 0.
        return !zeroBelowMin || minRow == null || row > minRow ? value == 0 ? (byte)0 : direction : (byte)0;
    }
}

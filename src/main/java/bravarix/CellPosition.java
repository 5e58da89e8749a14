/*
 * Immutable row and column pair; CellSelector.findStartCells returns a list of them.
 */
package bravarix;

public record CellPosition(int row, int col) {
}

package bravarix;

// Receives a cell's score and its direction bits (8 equal, 4 gap row, 2 gap column).
public class ScoreCell {
    public int score;
    /**
     * Bits combine: 10 means equal plus gap column.
     */
    public byte direction;
}

package bravarix;

// A line taking part in an alignment; LineCosts implementations know its content.
public interface AlignedLine {
}

package bravarix;

public record RowRef(int index) {
}

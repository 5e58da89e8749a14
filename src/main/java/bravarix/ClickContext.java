package bravarix;

public record ClickContext(int button, int stateMask) {
}

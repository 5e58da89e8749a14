package bravarix;

import java.nio.file.Path;

public record Paths(Path getSettingsDir) {
}

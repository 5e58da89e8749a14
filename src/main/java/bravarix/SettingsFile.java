package bravarix;

import java.nio.file.Path;

public record SettingsFile(Path getPath) {
}

package bravarix;

public record Settings(SettingsFile getFile) {
}

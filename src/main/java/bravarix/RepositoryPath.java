package bravarix;

// Names a repository; SinkProvider picks a message sink for it.
public interface RepositoryPath {
}

/*
 * Final class constructed from the configuration, storage, launcher, executor and main window.
 */
package bravarix;

import java.util.concurrent.Executor;

public final class FileService {
    public FileService(Configuration configuration, Storage storage, Launcher launcher, Executor executor, MainWindow mainWindow) {
    }
}

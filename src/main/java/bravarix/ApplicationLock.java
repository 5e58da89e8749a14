package bravarix;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Single-instance lock on a file. The OS drops the lock when the process dies, so a file left by
 * a killed instance does not block.
 */
public final class ApplicationLock {
    // Held statically: a channel that becomes unreachable is closed by its cleaner, releasing the lock.
    private static final List<FileLock> HELD = new ArrayList<>();
    private final Path lockFile;

    public ApplicationLock(Path lockFile) {
        this.lockFile = lockFile;
    }

    /** wait: retry for up to a second; last: the final attempt, made without waiting. */
    public boolean tryAcquire(boolean wait, boolean last) {
        // Waits up to a second only when wait is set and this is not the last attempt; otherwise
        // tries once.
        return attempt(wait && !last ? 1000 : 0);
    }

    /** Waits up to ten seconds for a running instance to let go. */
    public boolean acquire(boolean wait) {
        return attempt(wait ? 10000 : 0);
    }

    private boolean attempt(long millis) {
        // With millis 0 this makes one attempt and then gives up.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            if (lock()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            // 100 ms between tries, so a ten second wait makes about 100 tries.
            Threads.sleepSeconds(0.1);
        }
    }

    /**
     * Synchronized so that two threads do not race. A second tryLock in the same JVM throws
     * OverlappingFileLockException.
     */
    private synchronized boolean lock() {
        FileChannel channel = null;
        try {
            // The absolute form gives a bare file name a parent to create.
            Files.createDirectories(lockFile.toAbsolutePath().getParent());
            channel = FileChannel.open(lockFile, StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            FileLock lock = channel.tryLock();
            if (lock != null) {
                // The channel has to stay open for the lock to hold; keeping the lock in HELD
                // keeps the channel reachable.
                HELD.add(lock);
                return true;
            }
        } catch (IOException | OverlappingFileLockException e) {
            // held by another instance (or by this JVM)
        }
        try {
            if (channel != null) {
                // Closes channels of failed attempts so that retries do not pile up open files.
                channel.close();
            }
        } catch (IOException ignored) {
        }
        return false;
    }
}

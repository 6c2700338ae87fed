/*
 * Keeps one ReentrantLock per absolute lock-file path in a static map, so every instance built for
 * the same directory and name shares one in-process lock. The constructor only looks up or creates
 * that lock and never acquires it. release closes the channel, ignoring close errors, and then
 * unlocks, so the caller must already hold the lock or unlock throws IllegalMonitorStateException.
 */
package app.filelock;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class FileLock {

    // One in-process lock per lock file path, shared by all instances.
    public static final HashMap locks = new HashMap();
    public final Lock lock;
    public final boolean exclusive;
    public final File lockFile;
    public FileChannel channel;

    public FileLock(String name, File dir, boolean exclusive) {
        this.lockFile = new File(dir, name + ".lck");

        String filePath = this.lockFile.getAbsolutePath();
        // Lookup and insert happen under the map's monitor, so two threads cannot each create a
        // separate lock for one path.
        synchronized (locks) {
            Lock pl = (Lock) locks.get(filePath);
            if (pl == null) {
                pl = new ReentrantLock();
                locks.put(filePath, pl);
            }
            this.lock = pl;
        }
        this.exclusive = exclusive;
    }

    public final void release() {
        if (this.channel != null) {
            try {
                this.channel.close();
            } catch (IOException e) {
            }
        }
        this.lock.unlock();
    }
}

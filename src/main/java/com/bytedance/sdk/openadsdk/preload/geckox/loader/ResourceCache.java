/*
 * Serves reads for one package. On first use it finds the package's current version directory
 * under rootPath, registers a file lock on it through FileLocks, and picks a DirectorySource or
 * FileSource to read from. The directory and the source are resolved once and then reused, and a
 * failed version lookup is remembered so later calls fail fast. close drops this cache's FileLocks
 * count and hands the package directory to PackageCleaner for asynchronous cleanup.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.loader;

import com.bytedance.sdk.openadsdk.preload.geckox.loader.source.DirectorySource;
import com.bytedance.sdk.openadsdk.preload.geckox.loader.source.FileSource;
import com.bytedance.sdk.openadsdk.preload.geckox.loader.source.ResourceSource;
import com.bytedance.sdk.openadsdk.preload.geckox.lock.FileLocks;
import com.bytedance.sdk.openadsdk.preload.geckox.lock.LockGuard;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.storage.PackageCleaner;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileSizes;

import app.crypto2.StringDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class ResourceCache {

    private String rootPath;
    private volatile File cacheDir;
    private volatile ResourceSource source;
    /**
     * Null means the version has not been looked up yet. -1 records that no version was found, so
     * resolveVersionDir returns null without taking the guard again.
     */
    private volatile Long version;
    private String packageName;
    private AtomicBoolean closed = new AtomicBoolean(false);


    public ResourceCache(String name, String rootPath, String packageName) {
        this.rootPath = rootPath;
        this.packageName = packageName;
    }

    /**
     * Synchronized on this instance, like resolveVersionDir, so concurrent first reads resolve the
     * source only once.
     */
    private synchronized ResourceSource getSource(String name) throws Exception {
        if (source != null) {
            return source;
        }

        File dir = resolveVersionDir(name);
        if (dir == null) {
            throw new FileNotFoundException(StringDecoder.decode("") + name);
        }

        File fileSource = new File(dir, StringDecoder.decode(""));
        File directorySource = new File(dir, StringDecoder.decode(""));
        // The directory layout is checked before the single-file layout, so a version holding both
        // is read through DirectorySource. Holding neither throws, with the version path in the
        // message.
        if (directorySource.exists() && directorySource.isDirectory()) {
            source = new DirectorySource(dir);
        } else if (fileSource.exists() && fileSource.isFile()) {
            source = new FileSource(dir);
        } else {
            throw new RuntimeException(StringDecoder.decode("") + dir.getAbsolutePath());
        }
        return source;
    }

    private synchronized File resolveVersionDir(String name) throws Exception {
        if (cacheDir != null) {
            return cacheDir;
        }
        // Checked before the guard is taken. A stored -1 makes getSource throw
        // FileNotFoundException again without touching disk.
        if (version != null && version == -1) {
            return null;// FileNotFound
        }
        LockGuard lockGuard = LockGuard.acquire(rootPath + File.separator + name + File.separator + StringDecoder.decode(""));
        try {
            if (version == null) {
                // Looked up only while the guard is held. The finally block releases the guard on
                // the found path, the not-found path and on exceptions.
                version = FileSizes.findVersion(new File(rootPath, name));
            }
            if (version == null) {
                version = -1l;
                return null;// FileNotFound
            }

            // Example: rootPath /r, name pkg and version 3 give a path inside /r/pkg/3. cacheDir
            // becomes its parent, /r/pkg/3, while FileLocks registers the full child path.
            File versionDir = new File(rootPath, File.separator + name + File.separator + version + File.separator + StringDecoder.decode(""));
            cacheDir = versionDir.getParentFile();
            FileLocks.lock(versionDir.getAbsolutePath());// lock version dir
            return cacheDir;
        } finally {
            lockGuard.release();

        }
    }

    public final InputStream openStream(String filePath) throws Exception {
        ResourceSource source = getSource(packageName);// decide source
        String cacheKey = stripPrefix(packageName, filePath);
        return source.getInputStream(cacheKey);
    }


    public final boolean contains(String filePath) throws Exception {
        ResourceSource source = getSource(packageName);
        String cacheKey = stripPrefix(packageName, filePath);
        return source.exists(cacheKey);
    }

    /**
     * Example: packageName pkg has length 3, so substring(4) drops the name and the single
     * character after it, leaving the path relative to the package. This assumes cacheKey starts
     * with name.
     */
    private String stripPrefix(String name, String cacheKey) {
        return cacheKey.substring(name.length() + 1);
    }

    private void removeDirectory() throws Exception {
        // Built the same way as the guard in resolveVersionDir, so a first-time lookup and this
        // release take turns through LockGuard.
        LockGuard lockGuard = LockGuard.acquire(rootPath + File.separator + packageName + File.separator + StringDecoder.decode(""));
        GeckoLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""));

        try {
            // A cache that never resolved a version holds no lock. The return inside try also
            // skips cleanAsync, while finally still releases the guard.
            if (cacheDir == null) {
                return;//no cache, no process
            }
            // Lowers the count in FileLocks. The underlying file lock is released only when the
            // count for that path reaches zero.
            FileLocks.unlock(cacheDir.getAbsolutePath() + File.separator + StringDecoder.decode(""));
        } finally {
            lockGuard.release();
        }

        // Runs after the guard is released, and only when a version directory had been resolved.
        PackageCleaner.cleanAsync(rootPath + File.separator + packageName);

    }


    public void close() throws Exception {
        if (closed.getAndSet(true)) {
            return;
        }

        removeDirectory();// 删除文件目录
    }
}

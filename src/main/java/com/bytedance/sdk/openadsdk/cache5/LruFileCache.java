/*
 * Keeps an access-ordered index of cache files in one directory and evicts the least recently used
 * ones once their combined length passes maxSize. The constructor checks the directory, then a
 * background task indexes existing files oldest-modified first, so index order follows age. Each
 * getFile that adds a key notifies listeners and re-arms a ten-second debounced trim on the main
 * looper, which hands trimTo to a pooled thread. Keys held through RefCounter are skipped during
 * eviction, and evicted files are renamed under the lock but deleted later on another thread.
 */
package com.bytedance.sdk.openadsdk.cache5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.cache4.CacheConfig;
import com.bytedance.sdk.openadsdk.cache4.PreloadManager;
import com.bytedance.sdk.openadsdk.db.EntryStore;

import app.crypto2.StringDecoder;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * LRU文件缓存
 */
public class LruFileCache extends CacheStrategy {

    // 锁
    private final LinkedHashMap<String, File> entries = new LinkedHashMap<>(0, 0.75f, true);
    /**
     * get on an access-ordered LinkedHashMap moves the entry to the tail, so lookups below take
     * the write lock, not the read lock.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();

    // 监听
    private final Set<Listener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<Listener, Boolean>());

    // 最大大小
    private volatile long maxSize = 100 * 1024 * 1024;
    // 修剪比例
    private volatile float trimRatio = 0.5f;

    /**
     * Counts retain and release calls per key; trimTo skips any key that still has an unmatched
     * retain.
     */
    private final RefCounter refCounter = new RefCounter();

    /**
     * Runs on the main looper after the delay and only forwards the trim to a pooled thread at
     * priority 1, so the disk scan never blocks the main thread. It reads maxSize when it runs, so
     * a later setMaxSize is honored.
     */
    private final Runnable trimTask = new Runnable() {
        @SuppressWarnings("ConstantConditions")
        @Override
        public void run() {
            ThreadPools.executeCached(new PriorityTask(StringDecoder.decode(""), 1) {
                @Override
                public void run() {
                    trimTo(maxSize);
                }
            });
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    public final File cacheDir;

    /**
     * Throws IOException unless cacheDir is an existing, readable, writable directory, and builds
     * the message from each of those checks. Indexing starts asynchronously, so entries may still
     * be empty right after construction.
     */
    public LruFileCache(File cacheDir) throws IOException {
        if (cacheDir == null || !cacheDir.exists() || !cacheDir.isDirectory() || !cacheDir.canRead() || !cacheDir.canWrite()) {
            String message;
            if (cacheDir == null) {
                message = StringDecoder.decode("");
            } else {
                message = StringDecoder.decode("")
                        + cacheDir.exists() + StringDecoder.decode("")
                        + cacheDir.isDirectory() + StringDecoder.decode("")
                        + cacheDir.canRead() + StringDecoder.decode("")
                        + cacheDir.canWrite();
            }
            throw new IOException("" + message);
        }
        this.cacheDir = cacheDir;
        ThreadPools.executeCached(new PriorityTask(StringDecoder.decode(""), 5) {
            @Override
            public void run() {
                loadExistingFiles();
            }
        });
    }

    /**
     * 延迟调度缓存修剪
     */
    private void scheduleTrim() {
        // Removing the pending callback first collapses a burst of calls into one trim ten seconds
        // after the last call. Example: adds at 0s and 4s give a single trim near 14s.
        handler.removeCallbacks(trimTask);
        handler.postDelayed(trimTask, 10000);

    }

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Unlike getFile it never creates an entry or notifies listeners. A null result can mean
     * either an unknown key or a lock held elsewhere.
     */
    @Override
    public File getExistingFile(String key) {
        // 锁被占用时不等待，直接返回null；按访问排序的 get 会改动链表，须持写锁
        if (writeLock.tryLock()) {
            File file = entries.get(key);
            writeLock.unlock();
            return file;
        }
        return null;
    }

    /**
     * A hit is returned and marked most recently used. On a miss it builds a path under cacheDir
     * without creating the file, indexes it, calls onFileAdded on every listener and schedules a
     * trim.
     */
    @Override
    public File getFile(String key) {
        writeLock.lock();
        File file = entries.get(key);
        writeLock.unlock();
        if (file != null) {
            return file;
        }
        file = new File(cacheDir, key);
        writeLock.lock();
        entries.put(key, file);
        writeLock.unlock();
        for (Listener listener : listeners) {
            listener.onFileAdded(key);
        }
        scheduleTrim();
        return file;
    }

    /**
     * Takes effect at the next debounced trim; lowering the limit does not evict right away.
     */
    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        scheduleTrim();
    }

    /**
     * Cancels any pending debounced trim and runs trimTo(0), whose target is also zero, so every
     * file not retained is evicted and retained ones stay indexed. If all indexed files have zero
     * length, the total is not above 0 and nothing is removed.
     */
    public void clear() {
        PreloadManager.getInstance().clearAll();
        Context context = CacheConfig.getAppContext();
        if (context != null) {
            EntryStore.getInstance(context).clearType(0);
        }
        handler.removeCallbacks(trimTask);
        ThreadPools.executeCached(new PriorityTask(StringDecoder.decode(""), 1) {
            @Override
            public void run() {
                trimTo(0);
            }
        });
    }

    /**
     * Null or empty keys are ignored; a key stays protected until it gets as many releases as
     * retains.
     */
    @Override
    public void retain(String key) {
        if (!TextUtils.isEmpty(key)) {
            refCounter.acquire(key);
        }
    }

    /**
     * Keys are plain file names, the same names getFile uses under cacheDir, so refcount checks in
     * trimTo match retained keys.
     */
    private String keyOf(File file) {
        return file.getName();
    }

    @Override
    public void release(String key) {
        if (!TextUtils.isEmpty(key)) {
            refCounter.release(key);
        }
    }

    /**
     * Holds the write lock for the whole scan, so concurrent getFile calls wait until it ends.
     * Subdirectories are skipped, and sizes are left to the trim scheduled at the end.
     */
    private void loadExistingFiles() {
        writeLock.lock();
        try {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                if (files.length > 0) {
                    // Each lastModified is read once into a map, so the comparator sees stable
                    // values while sorting.
                    final HashMap<File, Long> lastModifiedMap = new HashMap<>(files.length);
                    ArrayList<File> list = new ArrayList<>(files.length);
                    for (File file : files) {
                        if (file.isFile()) {
                            list.add(file);
                            lastModifiedMap.put(file, file.lastModified());
                        }
                    }
                    // Ascending by modification time, so the oldest file is inserted first and
                    // sits at the head, where trimTo starts evicting. Returning the sign rather
                    // than casting the long difference to int avoids truncation.
                    Collections.sort(list, new Comparator<File>() {
                        @Override
                        public int compare(File f1, File f2) {
                            long v1 = lastModifiedMap.get(f1);
                            long v2 = lastModifiedMap.get(f2);
                            long diff = v1 - v2;
                            if (diff < 0) {
                                return -1;
                            }
                            if (diff > 0) {
                                return 1;
                            }
                            return 0;
                        }
                    });
                    for (File file : list) {
                        entries.put(keyOf(file), file);
                    }
                }
            }
        } finally {
            writeLock.unlock();
        }
        scheduleTrim();
    }

    /**
     * Sums the lengths of all indexed files and returns early, without calling listeners, if the
     * total is within maxSize. Otherwise it walks from least to most recently used until usage
     * drops to maxSize * trimRatio, leaving headroom. Example: limit 100 MB, ratio 0.5, usage 130
     * MB: files go until usage is at most 50 MB or the walk ends.
     */
    private void trimTo(long maxSize) {
        long usedSize = 0;
        HashSet<String> removedKeys = null;
        final HashSet<File> files = new HashSet<>();
        writeLock.lock();
        try {
            for (Map.Entry<String, File> entry : entries.entrySet()) {
                File file = entry.getValue();
                usedSize += file.length();
            }
            if (usedSize <= maxSize) {
                return;
            }
            long target = (long) (maxSize * trimRatio);
            removedKeys = new HashSet<>();
            for (Map.Entry<String, File> entry : entries.entrySet()) {
                File file = entry.getValue();
                // A missing file already counted as length 0 in the sum, so it is dropped from the
                // index without changing usedSize.
                if (file == null || !file.exists()) {
                    removedKeys.add(entry.getKey());
                } else {
                    String key = keyOf(file);
                    // Retained files are skipped, but the walk goes on to more recent files.
                    if (!refCounter.isInUse(key)) {
                        long size = file.length();
                        // Renaming under the lock moves the file off its key's path at once, while
                        // the slow deletes run later off-lock. If the rename fails, the entry
                        // stays indexed and its size still counts.
                        File toDel = new File(file.getAbsolutePath() + StringDecoder.decode(""));
                        if (file.renameTo(toDel)) {
                            files.add(toDel);
                            usedSize -= size;
                            removedKeys.add(entry.getKey());
                        }
                    }
                }
                // Checked after every entry, skipped ones included, so the walk stops as soon as
                // the target is met.
                if (usedSize <= target) {
                    break;
                }
            }
            // Removal waits until after the walk because changing the map while iterating its
            // entry set would throw ConcurrentModificationException.
            for (String key : removedKeys) {
                entries.remove(key);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            writeLock.unlock();
        }
        // Runs outside the lock and also passes keys whose files were already missing.
        for (Listener listener : listeners) {
            listener.onFilesEvicted(removedKeys);
        }
        // Delete failures are ignored, so a renamed file may stay on disk.
        ThreadPools.executeCached(new PriorityTask(StringDecoder.decode(""), 1) {
            @Override
            public void run() {
                for (File file : files) {
                    try {
                        file.delete();
                    } catch (Throwable ignored) {

                    }
                }
            }
        });
    }

    /**
     * Callbacks run on whichever thread calls getFile or runs trimTo, not necessarily the main
     * thread.
     */
    public interface Listener {
        void onFileAdded(String key);

        void onFilesEvicted(Set<String> keys);
    }

    public static final class RefCounter {
        private final Map<String, Integer> counts;

        private RefCounter() {
            counts = new HashMap<>();
        }

        public synchronized void acquire(String key) {
            if (!TextUtils.isEmpty(key)) {
                Integer count = counts.get(key);
                if (count == null) {
                    counts.put(key, 1);
                } else {
                    counts.put(key, count + 1);
                }
            }
        }

        /**
         * Releasing a key never acquired does nothing. At a count of 1 the key is removed instead
         * of stored as 0, which lets isInUse test presence alone.
         */
        public synchronized void release(String key) {
            if (!TextUtils.isEmpty(key)) {
                Integer count = counts.get(key);
                if (count != null) {
                    if (count == 1) {
                        counts.remove(key);
                    } else {
                        counts.put(key, count - 1);
                    }
                }
            }
        }

        public synchronized boolean isInUse(String key) {
            if (!TextUtils.isEmpty(key)) {
                return counts.containsKey(key);
            }
            return false;
        }
    }
}

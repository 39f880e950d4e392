/*
 * Counts in-process holders of file locks by path, so that one FileLock per path per process backs
 * any number of lock calls. All three methods run while synchronized on the shared static map.
 * lock and unlock must be paired: the first lock takes the FileLock with the process id, and the
 * last unlock releases it and removes the entry. deleteDirectory removes a version's parent
 * directory only if it gets the file lock and this process holds no counted references.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.lock;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.geckox.utils.BackgroundExecutor;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileLock;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils;

import app.crypto2.StringDecoder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class FileLocks {

    /**
     * The key is the exact path string, so lock and unlock must be given identical strings.
     */
    private static final Map<String, Pair<FileLock, AtomicLong>> locks = new HashMap<>();

    public static void lock(String path) throws Exception {
        synchronized (locks) {
            Pair<FileLock, AtomicLong> pair = locks.get(path);
            if (pair == null) {
                // Taken only when the path has no entry, so repeat lock calls just raise the
                // count.
                FileLock lock = FileLock.lock(path, android.os.Process.myPid());
                pair = new Pair<>(lock, new AtomicLong(0));
                locks.put(path, pair);
            }
            // 不会出现同一个linkedCount被生成多于1次的情况
            pair.second.incrementAndGet();
        }
    }

    public static void unlock(String path) throws Exception {
        synchronized (locks) {
            Pair<FileLock, AtomicLong> pair = locks.get(path);
            if (pair == null) {
                throw new RuntimeException(StringDecoder.decode(""));
            }
            AtomicLong linkedCount = pair.second;
            // Example: two lock calls give a count of 2. The first unlock leaves 1 and keeps the
            // file lock. The second reaches 0, releases the lock and removes the entry. A third
            // unlock throws because the entry is gone.
            long n = linkedCount.decrementAndGet();
            if (n < 0) {
                throw new RuntimeException(StringDecoder.decode(""));
            }
            if (n == 0) {
                pair.first.release();
                locks.remove(path);
            }
        }
    }


    public static void deleteDirectory(String path) throws Exception {
        synchronized (locks) {
            // A null result means another holder has the file lock, so the directory is left
            // alone.
            FileLock versionLock = FileLock.tryLock(path);
            if (versionLock == null)
                return;
            //检查状态与清理文件夹同时进行
            Pair<FileLock, AtomicLong> pair = locks.get(path);
            // Checked under the map lock, so no lock call in this process can register the path
            // between this check and the rename.
            if (pair == null || pair.second.get() == 0) {

                File oldDir = new File(path).getParentFile();

                //利用rename将此文件删除状态放到文件夹中
                File newDir = new File(oldDir.getAbsolutePath() + StringDecoder.decode(""));
                // Renaming first takes the directory off its old path in one step. The slow
                // recursive delete then works on the renamed copy, off the calling thread.
                if (oldDir.renameTo(newDir)) {
                    versionLock.release();
                    // 删除标志
                    versionLock.delete();
                    BackgroundExecutor.get().execute(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.delete(newDir);
                        }
                    });
                }
            } else {
                versionLock.release();

                FileLock.lock(path, android.os.Process.myPid());
            }
        }
    }

}

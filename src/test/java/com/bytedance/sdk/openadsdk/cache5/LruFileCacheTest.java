package com.bytedance.sdk.openadsdk.cache5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;

/** The video preload cache: over its size it deletes the least recently used files, never one in use. */
@RunWith(RobolectricTestRunner.class)
public class LruFileCacheTest {

    private final Set<String> evicted = ConcurrentHashMap.newKeySet();

    @Test
    public void overItsSizeTheCacheEvictsTheLeastRecentlyUsedFiles() throws Exception {
        LruFileCache cache = cacheOfFourFiles("lru");
        cache.getFile("a");               // a is now the most recently used
        trimTo(cache, 250);               // 400 bytes over 250: trims down to half the size

        assertEquals(Set.of("b", "c", "d"), evicted);
        assertTrue(new File(cache.cacheDir, "a").exists());
        waitUntilDeleted(new File(cache.cacheDir, "d"));
    }

    @Test
    public void aFileInUseStaysWhileOthersGo() throws Exception {
        LruFileCache cache = cacheOfFourFiles("lru-in-use");
        cache.getFile("a");
        cache.retain("c");                // a download or the proxy reads c
        trimTo(cache, 250);

        assertEquals(Set.of("b", "d", "a"), evicted);
        assertTrue(new File(cache.cacheDir, "c").exists());
    }

    @Test
    public void lookupsFromSeveralThreadsLoseNoFile() throws Exception {
        for (int round = 0; round < 5; round++) {   // a race: each round may catch it
            LruFileCache cache = cacheOfFourFiles("lru-threads-" + round);
            CyclicBarrier start = new CyclicBarrier(4);
            Thread[] threads = new Thread[4];
            for (int t = 0; t < threads.length; t++) {
                threads[t] = new Thread(() -> {
                    try {
                        start.await();
                    } catch (Exception e) {
                        return;
                    }
                    for (int i = 0; i < 500_000; i++) cache.getFile(String.valueOf((char) ('a' + i % 4)));
                });
                threads[t].start();
            }
            for (Thread thread : threads) thread.join();
            evicted.clear();
            trimTo(cache, 0);             // a trim to nothing walks every file the cache holds

            assertEquals(Set.of("a", "b", "c", "d"), evicted);
        }
    }

    /** Four 100-byte files a..d, oldest first, loaded by a new cache. */
    private LruFileCache cacheOfFourFiles(String name) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        dir.mkdirs();
        long time = System.currentTimeMillis() - 60_000;
        for (String key : new String[]{"a", "b", "c", "d"}) {
            File file = new File(dir, key);
            Files.write(file.toPath(), new byte[100]);
            file.setLastModified(time += 1000);
        }
        LruFileCache cache = new LruFileCache(dir);
        long deadline = System.currentTimeMillis() + 5000;
        while (cache.getExistingFile("d") == null && System.currentTimeMillis() < deadline) Thread.sleep(10);
        cache.addListener(new LruFileCache.Listener() {
            @Override
            public void onFileAdded(String key) {
            }

            @Override
            public void onFilesEvicted(Set<String> keys) {
                evicted.addAll(keys);
            }
        });
        return cache;
    }

    private void trimTo(LruFileCache cache, long maxSize) throws InterruptedException {
        cache.setMaxSize(maxSize);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        long deadline = System.currentTimeMillis() + 5000;
        while (evicted.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10);
    }

    private static void waitUntilDeleted(File file) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (file.exists() && System.currentTimeMillis() < deadline) Thread.sleep(10);
        assertFalse(file.exists());
    }
}

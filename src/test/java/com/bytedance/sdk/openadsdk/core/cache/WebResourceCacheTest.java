package com.bytedance.sdk.openadsdk.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.RequestConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

/** The playable-page cache: an ad's resource package is downloaded and unpacked into the cache. */
@RunWith(RobolectricTestRunner.class)
public class WebResourceCacheTest {

    private static final String HOST = "http://127.0.0.1:" + StubServer.PORT + "/download/";

    @Test
    public void preloadDownloadsAndUnpacksTheAdsPackage() throws Exception {
        Path dir = StubServer.get().dataDir.resolve("download");
        Files.createDirectories(dir);
        Files.write(dir.resolve("playable.zip"), zip("playable/main.js", "play();"));
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        WebResourceCache cache = WebResourceCache.getInstance();

        assertEquals(Boolean.TRUE, preload(cache, HOST + "playable.zip"));
        File unpacked = new File(cache.resolveResourceRoot(), "playable/main.js");
        assertEquals("play();", new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aPackageThatCantBeFetchedEndsInFalse() throws Exception {
        StubServer.get();
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());

        assertEquals(Boolean.FALSE, preload(WebResourceCache.getInstance(), HOST + "missing.zip"));
        assertEquals(Boolean.FALSE, preload(WebResourceCache.getInstance(), null));
    }

    private static Boolean preload(WebResourceCache cache, String url) throws Exception {
        RequestConfig video = new RequestConfig();
        Field field = RequestConfig.class.getDeclaredField("url");
        field.setAccessible(true);
        field.set(video, url);
        AdModel ad = new AdModel();
        ad.setVideoConfig(video);
        ad.setSlotId("slot");
        AtomicReference<Boolean> result = new AtomicReference<>();
        cache.preload(ad, result::set);
        long deadline = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}

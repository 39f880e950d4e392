package com.bytedance.sdk.openadsdk.image.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.ImageStats;
import com.bytedance.sdk.openadsdk.device.ImageDisplayHelper;
import com.bytedance.sdk.openadsdk.image.ImageRequestInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.cache.net.NetworkResponse;
import app.cache.net.Response2;
import stubserver.StubServer;

/** The ad SDK's image loader: a served picture is fetched, decoded, kept in the cache, and the next load comes from there. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void aServedImageIsDecodedCachedAndThenLoadedFromTheCache() throws Exception {
        StubServer server = StubServer.get();
        File served = server.dataDir.resolve("download/ad-image.png").toFile();
        served.getParentFile().mkdirs();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        Files.write(served.toPath(), png.toByteArray());
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(context);
        // The cache folder's name is hidden (empty), which would put its files at the file system's root;
        // the test gives it a folder (its hidden temp-file suffix still leaves no file there: memory only).
        File cacheDir = new File(context.getCacheDir(), "tt-images");
        Field dir = ImageCache.class.getDeclaredField("cacheDir");
        dir.setAccessible(true);
        dir.set(null, cacheDir.getPath());
        cacheDir.mkdirs();

        ImageRequestInfo request = new ImageRequestInfo("http://127.0.0.1:" + StubServer.PORT + "/download/ad-image.png");
        Recorder first = new Recorder();
        ImageDisplayHelper.loadImage(context, request, 0, first, false);
        waitFor(() -> first.finished);
        assertEquals(1, first.images.size());
        assertNotNull(first.images.get(0).getBitmap());
        assertEquals(12, first.images.get(0).getBitmap().getWidth());
        String key = ImageCache.getInstance().getCacheKey(request.getUrl(), 0, 0, null);

        Recorder second = new Recorder();
        ImageDisplayHelper.loadImage(context, request, 0, second, false);
        waitFor(() -> !second.images.isEmpty());
        assertArrayEquals(ImageCache.getInstance().getEntry(key).data, second.images.get(0).getData());
        assertEquals(1, server.downloadFiles.requests.stream().filter(r -> r.contains("ad-image.png")).count());
        assertTrue(first.failures == 0 && second.failures == 0);
    }

    @Test
    public void aRequestCancelledDuringItsDecodeStillReturnsTheImage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(context);
        Field dir = ImageCache.class.getDeclaredField("cacheDir");
        dir.setAccessible(true);
        dir.set(null, new File(context.getCacheDir(), "tt-images").getPath());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        ImageDecodeRequest[] request = new ImageDecodeRequest[1];
        request[0] = new ImageDecodeRequest("http://127.0.0.1/cancelled.png", new ImageDecodeRequest.ImageListener() {
            public void onImageDecoded() {}
            public void onResponse(Response2<ImageResponse> response) {}
            public void onImageCached(String cacheKey, ImageResponse imageResponse) {}
            public void onFailure(Response2<ImageResponse> response) {}
        }, 0, 0, null, Bitmap.Config.RGB_565, "cancelled");
        request[0].setStats(new ImageStats() {
            @Override public boolean isEnabled() { return true; }
            // another thread cancels the request just after the decode has checked its listener
            @Override public float getSizeKb() { request[0].cancel(); return 0; }
        });
        NetworkResponse response = new NetworkResponse(200, png.toByteArray(), Collections.emptyMap(), null, false, 0);
        assertNotNull(request[0].parseNetworkResponse(response).result);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static class Recorder implements ImageDisplayHelper.ImageLoadCallback {
        final List<ImageResponse> images = new CopyOnWriteArrayList<>();
        volatile boolean finished;
        volatile int failures;

        @Override
        public void onFail() {
            failures++;
        }

        @Override
        public void onSuccess(@NonNull ImageResponse imageFound) {
            images.add(imageFound);
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }
}

package app.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import app.cache.image.FileRequest;
import app.cache.image.ImageMemoryCache;
import app.cache.net.RequestQueue;
import app.cache.net.Response2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    @Test
    public void aFileRequestOfTheQueueBringsTheFile() throws Exception {
        StubServer server = StubServer.get();
        byte[] content = new byte[70_000];
        new Random(7).nextBytes(content);
        File served = server.dataDir.resolve("download").resolve("queued.bin").toFile();
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), content);

        Context context = RuntimeEnvironment.getApplication();
        RequestQueue queue = RequestQueueHelper.createQueue(context);
        File target = new File(context.getCacheDir(), "files/queued.bin");
        AtomicReference<Response2<File>> answer = new AtomicReference<>();
        queue.add(new FileRequest(target.getPath(), "http://127.0.0.1:" + StubServer.PORT + "/download/queued.bin",
                new Response2.ResponseListener<File>() {
                    @Override
                    public void onResponse(Response2<File> response) {
                        answer.set(response);
                    }

                    @Override
                    public void onFailure(Response2<File> response) {
                        answer.set(response);
                    }
                }));
        long deadline = System.currentTimeMillis() + 10_000;
        while (answer.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        queue.stop();

        assertNotNull(answer.get());
        assertNull(answer.get().error);
        assertEquals(target, answer.get().result);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void theMemoryCacheKeepsBitmapsWithTheirBytes() {
        ImageMemoryCache cache = new ImageMemoryCache();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        byte[] bytes = {1, 2, 3};
        cache.putBitmap("icon", bitmap, bytes);

        assertEquals(bitmap, cache.getBitmap("icon"));
        assertArrayEquals(bytes, cache.getBytes("icon"));
        assertNull(cache.getBitmap("other"));
        assertEquals(0, cache.getBytes("other").length);
    }
}

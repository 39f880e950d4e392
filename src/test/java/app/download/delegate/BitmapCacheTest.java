package app.download.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.SoftReference;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import app.download.callback.DownloadManager2;
import stubserver.StubServer;

/** The ad app's icon: a served picture is fetched, decoded scaled down, kept and handed to the waiting dialog. */
@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    @Test
    public void aServedIconWithALongHeaderIsDecodedAndHandedOn() throws Exception {
        StubServer server = StubServer.get();
        // a JPEG whose comment segment (as photos carry metadata) comes before the size, far past the first read
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] image = jpeg.toByteArray();
        ByteArrayOutputStream withComment = new ByteArrayOutputStream();
        withComment.write(image, 0, 2);
        withComment.write(new byte[] {(byte) 0xFF, (byte) 0xFE, (byte) 0xFF, (byte) 0xFF});
        withComment.write(new byte[0xFFFF - 2]);
        withComment.write(image, 2, image.length - 2);
        File served = server.dataDir.resolve("download/ad-icon.jpg").toFile();
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), withComment.toByteArray());
        DownloadManager2.initAppContext(RuntimeEnvironment.getApplication());

        BitmapCache cache = BitmapCache.CacheHolder.INSTANCE;
        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        BitmapCache.BitmapCallback callback = bitmap -> loaded.set(bitmap);
        cache.callbacks.put(5151L, new SoftReference<>(callback));
        cache.loadBitmap(5151L, 1L, "http://127.0.0.1:" + StubServer.PORT + "/download/ad-icon.jpg");
        long deadline = System.currentTimeMillis() + 10_000;
        while (cache.callbacks.containsKey(5151L) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", !cache.callbacks.containsKey(5151L));
        assertNotNull(loaded.get());
        assertEquals(loaded.get(), cache.get(5151L));
    }
}

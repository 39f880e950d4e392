package com.bytedance.sdk.openadsdk.gecko;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;

import app.image.load.ImageLoader;
import app.image.load.ImageRequest;
import app.net.fetch.FetchResult;
import app.net.fetch.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.StubServer;

/** The SDK's image client: its first use sets up the shared image loader, whose fetcher brings an image's bytes. */
@RunWith(RobolectricTestRunner.class)
public class GeckoClientsTest {

    @Test
    public void theImageClientsLoaderFetchesTheImageBytes() throws Exception {
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        Path dir = StubServer.get().dataDir.resolve("download");
        Files.createDirectories(dir);
        Files.write(dir.resolve("logo.png"), image);
        String url = "http://127.0.0.1:" + StubServer.PORT + "/download/logo.png";
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());

        ImageRequest.Builder builder = (ImageRequest.Builder) GeckoClients.getClient(url);
        FetchResult<?> result = ImageLoader.getInstance().config.fetcher.create(new HttpRequest(builder.url, false));
        FetchResult<?> missing = ImageLoader.getInstance().config.fetcher.create(new HttpRequest(url + ".gone", false));

        assertSame(url, builder.url);
        assertEquals(200, result.status);
        assertArrayEquals(image, (byte[]) result.body);
        assertEquals(404, missing.status);
    }
}

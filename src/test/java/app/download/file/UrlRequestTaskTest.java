package app.download.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.download.ApiResponse;
import app.download.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UrlRequestTaskTest {

    /** The net client as the SDK builds it (host redirect interceptor included). */
    private static DownloadManager client() {
        return new DownloadManager.Builder().setConnectTimeout(5, TimeUnit.SECONDS).setReadTimeout(5, TimeUnit.SECONDS).build();
    }

    @Test
    public void getAndPostReachTheServer() throws Exception {
        StubServer.get();
        UrlRequestTask get = client().newGetRequest();
        get.url = "http://127.0.0.1:" + StubServer.PORT + "/download/echo?city=101010100";
        get.addQueryParam("page", "2");
        ApiResponse got = get.execute();
        assertNotNull(got);
        assertTrue(got.success);
        assertTrue(got.body, got.body.contains("\"method\":\"GET\""));
        assertTrue(got.body, got.body.contains("\"city\":\"101010100\"") && got.body.contains("\"page\":\"2\""));

        ApiRequest post = client().newPostRequest();
        post.url = "http://127.0.0.1:" + StubServer.PORT + "/download/echo";
        post.setJsonBody("{\"event\":\"show\"}");
        ApiResponse posted = post.execute();
        assertNotNull(posted);
        assertEquals(200, posted.status);
        assertTrue(posted.body, posted.body.contains("\"method\":\"POST\"") && posted.body.contains("{\\\"event\\\":\\\"show\\\"}"));
    }

    @Test
    public void aMissingFileIsAnUnsuccessfulResponse() throws Exception {
        StubServer.get();
        UrlRequestTask get = client().newGetRequest();
        get.url = "http://127.0.0.1:" + StubServer.PORT + "/download/none.bin";
        ApiResponse got = get.execute();
        assertNotNull(got);
        assertEquals(404, got.status);
        assertTrue(!got.success);
    }
}

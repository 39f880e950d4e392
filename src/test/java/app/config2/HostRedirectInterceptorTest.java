package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The traffic-control interceptor as the download client installs it. Its host map and protocol
 * checks compare against hidden strings, so no request is redirected here; a failed request is
 * counted and handed back once, not sent a second time.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRedirectInterceptorTest {

    @Test
    public void failedRequestIsSentOnceAndItsErrorHandedBack() throws Exception {
        RemoteConfigManager.getInstance().context = RuntimeEnvironment.getApplication();
        AtomicInteger requests = new AtomicInteger();
        try (ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            Thread acceptor = new Thread(() -> {
                while (!server.isClosed()) {
                    try (Socket socket = server.accept()) {
                        new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                        requests.incrementAndGet();
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            acceptor.start();
            OkHttpClient.Builder builder = new OkHttpClient.Builder().retryOnConnectionFailure(false);
            builder.interceptors().add(new HostRedirectInterceptor());
            OkHttpClient client = builder.build();

            try {
                client.newCall(new Request.Builder().url("http://127.0.0.1:" + server.getLocalPort() + "/file").build()).execute();
                fail("the broken reply must fail the call");
            } catch (IOException expected) {
            }
            assertEquals(1, requests.get());
        }
    }
}

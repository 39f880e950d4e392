package app.js.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /** A page's handler: answers with the argument it was called with, upper-cased. */
    static class Upper extends SyncHandler<String, String> {
        final List<String> calls = new ArrayList<>();

        @Override
        public String doExecute(@NonNull String arguments, @NonNull AdErrorCodes context) {
            calls.add(arguments + " from " + context.currentUrl);
            return arguments.toUpperCase();
        }
    }

    /** The bridge a WebView gets, with its callbacks to the page recorded. */
    static class RecordingBridge extends WebViewBridge {
        final List<String> callbacks = new ArrayList<>();

        @Override
        public void sendCallback(String script, Message2 message) {
            callbacks.add(script);
            super.sendCallback(script, message);
        }
    }

    // The message keys are hidden (""), so one value stands for the method, its arguments, the callback
    // id and the page it comes from: the bridge routes it when it names the page the bridge serves.
    static final String PAGE = "http://127.0.0.1:18080/page.html";
    static final String VALUE = "checkout";
    static final String MESSAGE = "{\"\":\"" + VALUE + "\"}";

    private static RecordingBridge bridgeFor(WebView webView, boolean trustedHost, Upper handler) {
        BridgeConfig config = new BridgeConfig(webView);
        config.serializer = new MessageCodec(new BaseCodec());
        config.url = VALUE;
        if (trustedHost) config.allowedHosts.add("127.0.0.1");
        RecordingBridge bridge = new RecordingBridge();
        config.handler = bridge;
        new BridgeBuilder(config).registerHandler(VALUE, handler);
        return bridge;
    }

    @Test
    public void aPageMessageReachesItsHandlerAndTheAnswerGoesBackToThePage() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        webView.loadUrl(PAGE);
        Upper handler = new Upper();
        RecordingBridge bridge = bridgeFor(webView, true, handler);

        // the page calls the interface that the bridge added to the WebView
        bridge.invokeMethod(MESSAGE);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, handler.calls.size());
        assertEquals(VALUE + " from " + PAGE, handler.calls.get(0));
        assertEquals(1, bridge.callbacks.size());
        assertTrue(bridge.callbacks.get(0), bridge.callbacks.get(0).contains("\"data\":\"" + VALUE.toUpperCase() + "\""));
    }

    @Test
    public void aPageOfAnUntrustedHostIsRefused() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        webView.loadUrl("http://example.invalid/page.html");
        Upper handler = new Upper();
        RecordingBridge bridge = bridgeFor(webView, false, handler);

        bridge.invokeMethod(MESSAGE);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(handler.calls.isEmpty());
        assertEquals(1, bridge.callbacks.size());
        assertNotNull(bridge.callbacks.get(0));
        assertTrue(bridge.callbacks.get(0), bridge.callbacks.get(0).contains("\"code\":-1"));
    }
}

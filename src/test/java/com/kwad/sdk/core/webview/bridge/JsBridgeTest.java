package com.kwad.sdk.core.webview.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.kwad.sdk.core.webview.handler.DataHandler;
import com.kwad.sdk.core.webview.handler.model.StatusInfo;
import com.kwad.sdk.core.webview.jshandler.JsClosePopupHandler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void pageCallReachesTheRegisteredHandler() {
        JsBridge bridge = new JsBridge(new WebView(RuntimeEnvironment.getApplication()));
        AtomicBoolean closed = new AtomicBoolean();
        bridge.registerHandler(new JsClosePopupHandler(() -> closed.set(true)));

        // the request's keys are hidden (""), so its name, params and callback id share one value
        bridge.callAdBridge("{\"\":\"close\"}");
        assertTrue(closed.get());
    }

    @Test
    public void dataHandlerHandsTheParsedStatusToItsListener() throws Exception {
        DataHandler handler = new DataHandler();
        AtomicReference<StatusInfo> got = new AtomicReference<>();
        handler.setListener(got::set);
        handler.handle(new JSONObject().put("", true).toString(), null);
        assertTrue(got.get().flag);
    }

    @Test
    public void unknownHandlerAnswersAnError() {
        AtomicReference<Integer> code = new AtomicReference<>();
        new FallbackHandler().handle("x", new JsCallback() {
            @Override
            public void onSuccess(com.kwad.sdk.core.JsonModel result) {
            }

            @Override
            public void onError(int c, String message) {
                code.set(c);
            }
        });
        assertEquals(Integer.valueOf(-1), code.get());
    }
}

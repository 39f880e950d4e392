// Stand-in for the KS ad SDK's download JS handler: ad APK downloads belong to the ad service, which isn't
// rebuilt; answers success.
package com.kwad.sdk.core.webview.jshandler;

import com.kwad.sdk.core.download.helper.DownloadHelper;
import com.kwad.sdk.core.webview.JsContext;
import com.kwad.sdk.core.webview.bridge.JsCallback;
import com.kwad.sdk.core.webview.bridge.JsHandler;

public class JsDownloadHandler implements JsHandler {
    public JsDownloadHandler(JsContext jsContext, DownloadHelper downloadHelper) {
    }

    @Override
    public String getName() {
        return "download";
    }

    @Override
    public void handle(String params, JsCallback callback) {
        callback.onSuccess(null);
    }

    @Override
    public void release() {
    }
}

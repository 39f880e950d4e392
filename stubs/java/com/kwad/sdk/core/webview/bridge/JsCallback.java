// Stand-in for the KS ad SDK's JS bridge callback: a handler's result or error back to the page.
package com.kwad.sdk.core.webview.bridge;

import com.kwad.sdk.core.JsonModel;

public interface JsCallback {
    void onSuccess(JsonModel result);

    void onError(int code, String message);
}

// Stand-in for the KS ad SDK's "getAdInfo" JS handler: answers the page with the ad (its template as JSON)
// and tells the listener; Info is the flag model its parser reads.
package com.kwad.sdk.core.webview.jshandler;

import com.kwad.sdk.core.download.helper.DownloadHelper;
import com.kwad.sdk.core.response.base.JsonModel;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.webview.JsContext;
import com.kwad.sdk.core.webview.bridge.JsCallback;
import com.kwad.sdk.core.webview.bridge.JsHandler;

import org.json.JSONObject;

public class JsAdInfoHandler implements JsHandler {
    private final JsContext jsContext;
    private AdInfoListener listener;

    public JsAdInfoHandler(JsContext jsContext, DownloadHelper downloadHelper, AdInfoListener listener) {
        this.jsContext = jsContext;
        this.listener = listener;
    }

    @Override
    public String getName() {
        return "getAdInfo";
    }

    @Override
    public void handle(String params, JsCallback callback) {
        AdInfoData data = new AdInfoData(jsContext.adTemplate);
        if (listener != null) {
            listener.onAdInfo(data);
        }
        callback.onSuccess(data);
    }

    @Override
    public void release() {
        listener = null;
    }

    public interface AdInfoListener {
        void onAdInfo(AdInfoData adInfo);
    }

    public static class AdInfoData implements com.kwad.sdk.core.JsonModel {
        public final AdTemplate adTemplate;

        public AdInfoData(AdTemplate adTemplate) {
            this.adTemplate = adTemplate;
        }

        @Override
        public void parseJson(JSONObject json) {
            if (adTemplate != null) {
                adTemplate.parseJson(json);
            }
        }

        @Override
        public JSONObject toJson() {
            return adTemplate == null ? new JSONObject() : adTemplate.toJson();
        }
    }

    public static class Info extends JsonModel {
        public boolean enabled;
    }
}

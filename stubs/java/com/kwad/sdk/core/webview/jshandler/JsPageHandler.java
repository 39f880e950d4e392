// Stand-in for the KS ad SDK's page-info JS handler: reads the page info the page sends and answers it back;
// JsNumberParams and JsPageInfo are the models its parsers read.
package com.kwad.sdk.core.webview.jshandler;

import com.kwad.sdk.core.response.base.JsonModel;
import com.kwad.sdk.core.webview.JsContext;
import com.kwad.sdk.core.webview.bridge.JsCallback;
import com.kwad.sdk.core.webview.bridge.JsHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class JsPageHandler implements JsHandler {
    public JsPageHandler(JsContext jsContext) {
    }

    @Override
    public String getName() {
        return "pageInfo";
    }

    @Override
    public void handle(String params, JsCallback callback) {
        try {
            JsPageInfo info = new JsPageInfo();
            info.parseJson(new JSONObject(params));
            callback.onSuccess(info);
        } catch (JSONException e) {
            callback.onError(-1, e.getMessage());
        }
    }

    @Override
    public void release() {
    }

    public static class JsNumberParams extends JsonModel {
        public double value;
        public int type;
    }

    public static class JsPageInfo extends JsonModel {
        public String pageId;
        public String pageTitle;
        public String pageUrl;
        public int pageType;
        public long pageTime;
        public String referrer;
        public String source;
        public String extra;
        public String state;
    }
}

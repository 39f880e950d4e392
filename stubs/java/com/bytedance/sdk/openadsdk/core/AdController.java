package com.bytedance.sdk.openadsdk.core;

import android.app.Activity;
import android.net.Uri;
import com.bytedance.sdk.openadsdk.callback.AdListCallback;
import com.bytedance.sdk.openadsdk.core.model.BaseCodec;
import com.bytedance.sdk.openadsdk.core.widget.webview.SSWebView;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

// Stand-in for the TT ad SDK's AdController (not in the first commit); called members only.
// Used by ActionHandler, AdListHandler, CloseHandler, ForwardHandler, InfoHandler, PlayableRewardPage, RefreshHandler, RewardWebBase, StateHandler, WebUtils.
public class AdController {
    public AdController(Activity activity) {
    }
    public boolean canHandle(Uri uri) { return false; }
    public void close() {}
    public void forward(JSONObject json) {}
    public JSONObject getInfo() { return null; }
    public void handle(Uri uri) {}
    public boolean isReady() { return false; }
    public void loadAdList(JSONObject json, AdListCallback adListCallback) {}
    public void notifyState() {}
    public void onDestroy() {}
    public void onPause() {}
    public void onResume() {}
    public void refresh() {}
    public void sendEvent(String s, JSONObject json) {}
    public void sendResult(String s, JSONObject json) {}
    public void setVisible(boolean flag) {}
    public AdController setWebView(SSWebView sSWebView) { return this; }
    // The page set-up chain of the reward pages (PlayableRewardPage): the bridge is a plain stand-in, it keeps nothing.
    public AdController attachWebView(SSWebView webView) { return this; }
    public AdController setAdModel(com.bytedance.sdk.openadsdk.core.model.AdModel adModel) { return this; }
    public AdController setUniqueKey(String uniqueKey) { return this; }
    public AdController setSlotId(String slotId) { return this; }
    public AdController setAdType(int adType) { return this; }
    public AdController setEndCard(com.bytedance.sdk.openadsdk.cache3.StatsCollector endCard) { return this; }
    public AdController setEventTag(String eventTag) { return this; }
    public AdController setLandingUrl(String landingUrl) { return this; }
    public AdController setClickView(android.view.View view) { return this; }
    public static JSONArray toJsonArray(List<BaseCodec> list) { return null; }

    public static class JsMessage {
            public Object func;
        public Object params;
        public Object type;
}
    public JSONObject handleMessage(JsMessage jsMessage, int i) { return null; }
}

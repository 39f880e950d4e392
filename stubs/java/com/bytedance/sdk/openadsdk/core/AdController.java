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
    public void forward(JSONObject jSONObject) {}
    public JSONObject getInfo() { return null; }
    public void handle(Uri uri) {}
    public boolean isReady() { return false; }
    public void loadAdList(JSONObject jSONObject, AdListCallback adListCallback) {}
    public void notifyState() {}
    public void onDestroy() {}
    public void onPause() {}
    public void onResume() {}
    public void refresh() {}
    public void sendEvent(String s, JSONObject jSONObject) {}
    public void sendResult(String s, JSONObject jSONObject) {}
    public void setVisible(boolean flag) {}
    public Object setWebView(SSWebView sSWebView) { return null; }
    public static JSONArray toJsonArray(List<BaseCodec> list) { return null; }

    public static class JsMessage {
            public Object func;
        public Object params;
        public Object type;
}
    public JSONObject handleMessage(JsMessage jsMessage, int i) { return null; }
}

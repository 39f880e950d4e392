package com.bytedance.sdk.openadsdk.bridge;

import android.content.Context;
import java.util.Map;
import org.json.JSONObject;

// Stand-in for the TT ad SDK's BridgeHost (not in the first commit); called members only.
// Used by WebBridge.
public class BridgeHost {
    public Object getAdInfo() { return null; }
    public Object getAppName() { return null; }
    public Object getAppVersion() { return null; }
    public Context getContext() { return null; }
    public Object getDeviceId() { return null; }
    public Map<String, String> getExtraParams() { return null; }
    public BaseJsHandler getJsHandler() { return null; }
    public Object getOsVersion() { return null; }
    public JSONObject getPageState() { return null; }
    public Object getPlacementInfo() { return null; }
    public Object getSdkVersion() { return null; }
    public JSONObject getTemplateData() { return null; }
    public JSONObject getViewStatus() { return null; }
    public void onPageReady() {}
    public void sendEvent(String s, JSONObject json) {}
}

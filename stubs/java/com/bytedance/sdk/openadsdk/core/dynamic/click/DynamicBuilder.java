package com.bytedance.sdk.openadsdk.core.dynamic.click;

import com.bytedance.sdk.openadsdk.core.widget.webview.SSWebView;

import com.bytedance.sdk.openadsdk.cache3.StatsCollector;

import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressClickHandler;

import org.json.JSONObject;

import com.bytedance.sdk.openadsdk.core.model.AdModel;

// Stand-in for the TT ad SDK's DynamicBuilder (not in the first commit); called members only.
// Used by DynamicRenderer.
public interface DynamicBuilder {
    DynamicBuilder setSlotId(String slotId);
    DynamicBuilder setRenderType(int renderType);
    DynamicBuilder setAdModel(AdModel adModel);
    DynamicBuilder setTemplateId(String templateId);
    DynamicBuilder setPageName(String pageName);
    DynamicBuilder setExtraJson(JSONObject extraJson);
    DynamicBuilder setRenderListener(ExpressClickHandler renderListener);
    DynamicBuilder setEventListener(StatsCollector eventListener);
    DynamicBuilder setWebViewForBind(SSWebView webViewForBind);
}

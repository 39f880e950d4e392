package com.bytedance.sdk.openadsdk.cache3;

import com.bytedance.sdk.openadsdk.core.model.AdModel;

// Stand-in for the TT ad SDK's ClickRecorder (not in the first commit); called members only.
// Used by AppDownloadController.
public class ClickRecorder {
    private static final ClickRecorder INSTANCE = new ClickRecorder();

    public static ClickRecorder getInstance() {
        return INSTANCE;
    }
    public void recordClick(AdModel adModel, String s, boolean flag) {}
}

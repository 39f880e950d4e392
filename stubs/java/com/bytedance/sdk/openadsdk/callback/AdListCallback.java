package com.bytedance.sdk.openadsdk.callback;

import com.bytedance.sdk.openadsdk.core.model.BaseCodec;

import java.util.List;

// Stand-in for the TT ad SDK's AdListCallback (not in the first commit); called members only.
// Used by AdListHandler.
public class AdListCallback {
    public void onResult(boolean success, List<BaseCodec> codecList) {}
}

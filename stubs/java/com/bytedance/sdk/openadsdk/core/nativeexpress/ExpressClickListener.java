package com.bytedance.sdk.openadsdk.core.nativeexpress;

import com.bytedance.sdk.openadsdk.core.model.ExpressError;

// Stand-in for the TT ad SDK's ExpressClickListener (not in the first commit); called members only.
// Used by AdClickHandler.
public class ExpressClickListener {
    public void onClickInfo(int i, ExpressError expressError) {}
}

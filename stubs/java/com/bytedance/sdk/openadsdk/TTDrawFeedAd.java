package com.bytedance.sdk.openadsdk;

// Stand-in for the TT ad SDK's TTDrawFeedAd (not in the first commit); called members only.
// Used by DrawAdClickListener.
public class TTDrawFeedAd {

    public static class DrawVideoListener {
            public void onClick() {}
}
}

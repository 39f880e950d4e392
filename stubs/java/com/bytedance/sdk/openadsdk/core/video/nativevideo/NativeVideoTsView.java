package com.bytedance.sdk.openadsdk.core.video.nativevideo;

import android.content.Context;
import android.widget.FrameLayout;

// Stand-in for the TT ad SDK's NativeVideoTsView (not in the first commit): the ad's video view, the
// ad's own UI, not rebuilt.
public class NativeVideoTsView extends FrameLayout {
    public NativeVideoTsView(Context context) {
        super(context);
    }
}

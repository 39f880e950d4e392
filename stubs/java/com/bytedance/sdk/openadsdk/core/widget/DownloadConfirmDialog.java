package com.bytedance.sdk.openadsdk.core.widget;

import android.app.Activity;

// Stand-in for the TT ad SDK's DownloadConfirmDialog (not in the first commit); called members only.
// Used by DialogNotifier.
public class DownloadConfirmDialog {
    public DownloadConfirmDialog(Activity activity) {
    }

    public static class OnButtonClickListener {
    }
}

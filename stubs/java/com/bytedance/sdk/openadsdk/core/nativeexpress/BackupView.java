package com.bytedance.sdk.openadsdk.core.nativeexpress;

import com.bytedance.sdk.openadsdk.core.model.TouchEvent;

import android.content.Context;

// Stand-in for the TT ad SDK's BackupView (not in the first commit); called members only.
// Used by ExpressBackupView.
public class BackupView {
    public BackupView(Context context) {
    }
    public void onThemeChanged(int theme) {}
    public void forwardError(int code, TouchEvent error) {}
}

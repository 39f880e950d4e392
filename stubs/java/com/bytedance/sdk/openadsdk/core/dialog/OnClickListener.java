package com.bytedance.sdk.openadsdk.core.dialog;

import android.view.View;

// Stand-in for the TT ad SDK's OnClickListener (not in the first commit); called members only.
// Used by ExpressBackupView.
public class OnClickListener {
    public void onClick(View v) {}
}

package com.bytedance.sdk.openadsdk.core.nativeexpress;

import com.bytedance.sdk.openadsdk.core.dialog.ExpressBackupView;
import com.bytedance.sdk.openadsdk.core.model.ExpressError;

// Stand-in for the TT ad SDK's NativeExpressView (not in the first commit); called members only.
// Used by ExpressBackupView.
public class NativeExpressView extends android.widget.FrameLayout {
    public NativeExpressView(android.content.Context context) {
        super(context);
    }
    public int getExpectExpressHeight() { return 0; }
    public int getExpectExpressWidth() { return 0; }
    public void handleError(int i, ExpressError expressError) {}
}

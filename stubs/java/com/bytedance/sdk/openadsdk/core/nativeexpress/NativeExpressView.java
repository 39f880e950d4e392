package com.bytedance.sdk.openadsdk.core.nativeexpress;

import android.content.Context;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.core.model.TouchEvent;

// Stand-in for the TT ad SDK's NativeExpressView (not in the first commit); called members only: the
// express ad's view of the size the app asked for (dp), which hosts the backup view. The express ad
// rendering is not rebuilt. Used by ExpressBackupView.
public class NativeExpressView extends FrameLayout {
    private final int expectWidth;
    private final int expectHeight;

    public NativeExpressView(Context context, int expectWidth, int expectHeight) {
        super(context);
        this.expectWidth = expectWidth;
        this.expectHeight = expectHeight;
    }

    public int getExpectExpressWidth() { return expectWidth; }
    public int getExpectExpressHeight() { return expectHeight; }

    /** A click on the backup view (its type and touch data): the express ad's click path is not rebuilt. */
    public void handleError(int type, TouchEvent event) {
    }
}

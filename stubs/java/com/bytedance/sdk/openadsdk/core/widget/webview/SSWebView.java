package com.bytedance.sdk.openadsdk.core.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

// Stand-in for the TT ad SDK's SSWebView (not in the first commit); called members only: the SDK's
// WebView, which a page can ask to let no touch through. Used by DynamicRenderer, PlayableRewardPage,
// RewardWebBase, TouchPreventHandler.
public class SSWebView extends WebView {
    private boolean preventTouchEvent;

    public SSWebView(Context context) {
        super(context);
    }

    public SSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsPreventTouchEvent(boolean prevent) {
        this.preventTouchEvent = prevent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !preventTouchEvent && super.onTouchEvent(event);
    }
}

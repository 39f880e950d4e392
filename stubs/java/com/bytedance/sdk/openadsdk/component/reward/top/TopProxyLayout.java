package com.bytedance.sdk.openadsdk.component.reward.top;

import android.view.View;

// Stand-in for the TT ad SDK's TopProxyLayout (not in the first commit); called members only.
// Used by TopBarController.
public class TopProxyLayout extends android.widget.FrameLayout {
    public TopProxyLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public void destroy() {}
    public View getCloseButton() { return null; }
    public void hideTopBar() {}
    public void pauseTopBar() {}
    public void resumeTopBar() {}
    public void setCloseButtonAlpha(float f) {}
    public void setListener(TopBarListener topBarListener) {}
    public void setShowClose(boolean flag) {}
    public void setShowDislike(boolean flag) {}
    public void setShowSkip(boolean flag) {}
    public void setShowSound(boolean flag) {}
    public void setSkipEnable(boolean flag) {}
    public void setSoundMute(boolean flag) {}
    public void setTopText(String s, CharSequence charSequence) {}
    public void setup() {}
}

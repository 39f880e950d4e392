package com.bytedance.sdk.openadsdk.component.reward.top;

import android.view.View;

// Stand-in for the TT ad SDK's TopProxyLayout (not in the first commit); called members only.
// Used by TopBarController.
public class TopProxyLayout {
    public Object destroy() { return null; }
    public View getCloseButton() { return null; }
    public Object hideTopBar() { return null; }
    public Object pauseTopBar() { return null; }
    public Object resumeTopBar() { return null; }
    public void setCloseButtonAlpha(float f) {}
    public void setListener(TopBarListener topBarListener) {}
    public void setShowClose(boolean flag) {}
    public Object setShowDislike(boolean flag) { return null; }
    public void setShowSkip(boolean flag) {}
    public void setShowSound(boolean flag) {}
    public void setSkipEnable(boolean flag) {}
    public void setSoundMute(boolean flag) {}
    public void setTopText(String s, CharSequence charSequence) {}
    public Object setup() { return null; }
}

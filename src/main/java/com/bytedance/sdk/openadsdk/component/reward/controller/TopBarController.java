/*
 * Forwards top-bar calls (sound, skip, close, dislike, text, listener) to a TopProxyLayout found
 * in the activity's view tree, guarding each against null. init must run first: it looks the
 * layout up once by a resource id and calls setup on it. If the view is not found, every other
 * call does nothing and getCloseButton returns null.
 */
package com.bytedance.sdk.openadsdk.component.reward.controller;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.component.reward.top.TopBarListener;
import com.bytedance.sdk.openadsdk.component.reward.top.TopProxyLayout;

import app.crypto2.StringDecoder;
import app.util3.ResourceUtils;

public class TopBarController {
    private final Activity activity;
    public TopProxyLayout topLayout;
    /**
     * Guards init so the lookup and setup run at most once, even if the view was not found.
     */
    private boolean started = false;

    public TopBarController(Activity activity) {
        this.activity = activity;
    }

    /**
     * The id is resolved by name through ResourceUtils; this has to run after the activity's
     * content view is set, or findViewById returns null.
     */
    private void findTopLayout() {
        topLayout = activity.findViewById(ResourceUtils.getId(activity, StringDecoder.decode("")));
        if (topLayout != null) topLayout.setup();
    }

    public void init() {
        if (!started) {
            started = true;
            findTopLayout();
        }
    }

    public void muteSound(boolean mute) {
        if (topLayout != null) {
            topLayout.setSoundMute(mute);
        }
    }

    public void showSound(boolean bShow) {
        if (topLayout != null) {
            topLayout.setShowSound(bShow);
        }
    }

    public void showSkip(boolean bShow) {
        if (topLayout != null) {
            topLayout.setShowSkip(bShow);
        }
    }

    public void showClose(boolean bShow) {
        if (topLayout != null) {
            topLayout.setShowClose(bShow);
        }
    }

    public void enableSkip(boolean enable) {
        if (topLayout != null) {
            topLayout.setSkipEnable(enable);
        }
    }

    public void hideTopBar() {
        if (topLayout != null) topLayout.hideTopBar();
    }

    public void pauseTopBar() {
        if (topLayout != null) topLayout.pauseTopBar();
    }

    public void resumeTopBar() {
        if (topLayout != null) topLayout.resumeTopBar();
    }

    public View getCloseButton() {
        if (topLayout != null) return topLayout.getCloseButton();
        return null;
    }

    /**
     * topLayout stays set after destroy, so later calls still reach the destroyed layout.
     */
    public void destroy() {
        if (topLayout != null) topLayout.destroy();
    }

    public void showDislike(boolean show) {
        if (topLayout != null) topLayout.setShowDislike(show);
    }

    /**
     * String.valueOf turns a null title into the text "null" rather than passing null on.
     */
    public void setTopText(String title, CharSequence text) {
        if (topLayout != null) {
            topLayout.setTopText(String.valueOf(title), text);
        }
    }

    public void setListener(TopBarListener listener) {
        if (topLayout != null) {
            topLayout.setListener(listener);
        }
    }

    public void setCloseButtonAlpha(float alpha) {
        if (topLayout != null) {
            topLayout.setCloseButtonAlpha(alpha);
        }
    }
}

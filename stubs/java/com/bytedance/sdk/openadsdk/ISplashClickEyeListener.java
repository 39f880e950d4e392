// Stand-in for the TT ad SDK's splash "click eye" (zoom-out) listener.
package com.bytedance.sdk.openadsdk;

public interface ISplashClickEyeListener {
    boolean isSupportSplashClickEye(boolean isSupport);
    void onSplashClickEyeAnimationFinish();
    void onSplashClickEyeAnimationStart();
}

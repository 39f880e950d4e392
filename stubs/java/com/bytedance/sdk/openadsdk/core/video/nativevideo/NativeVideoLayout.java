package com.bytedance.sdk.openadsdk.core.video.nativevideo;

import android.view.View;
import java.util.EnumSet;

import android.content.Context;
import android.view.ViewGroup;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.RequestConfig;
import com.bytedance.sdk.openadsdk.core.video.controller.AbstractVideoController;
import com.bytedance.sdk.openadsdk.core.video.renderview.RenderView;
import java.lang.ref.WeakReference;

// Stand-in for the TT ad SDK's NativeVideoLayout (not in the first commit); called members only.
// Used by AbstractVideoController.
public class NativeVideoLayout {
    public void attachToContainer(ViewGroup viewGroup) {}
    public void enterFullScreen(ViewGroup viewGroup) {}
    public void exitFullScreen(ViewGroup viewGroup) {}
    public RenderView getRenderView() { return null; }
    public void hideLoading() {}
    public void hideNetworkTip() {}
    public void hideRetryView() {}
    public boolean isViewReady() { return false; }
    public void prepareForPlay() {}
    public void release() {}
    public void resetCover() {}
    public void resetViews() {}
    public void setAutoPlay(boolean flag) {}
    public void setControlsVisibility(int i) {}
    public void setPlayButtonState(boolean flag, boolean flag2) {}
    public void setProgressPercent(int i) {}
    public void setSeekPosition(long l) {}
    public void setTopBarVisible(boolean flag) {}
    public void setVideoCallback(AbstractVideoController abstractVideoController) {}
    public void setVideoViewVisibility(int i) {}
    public void setVideoSize(int width, int height) {}
    public boolean shouldResetOnSeek(int i) { return false; }
    public void showControlPanel(boolean flag, boolean flag2, boolean flag3) {}
    public void showEndView(AdModel adModel, WeakReference<Context> weakReference, boolean flag) {}
    public void showLoading() {}
    public boolean showNetworkTip(int i, RequestConfig requestConfig, boolean flag) { return false; }
    public void updateControls() {}
    public void updateProgress(long l, long l2) {}
    public void updateStartButton(boolean flag, boolean flag2) {}
    public NativeVideoLayout(Context context, View view, boolean flag, EnumSet<VideoLayoutView.Feature> enumSet, AdModel adModel, AbstractVideoController abstractVideoController) {
    }
}

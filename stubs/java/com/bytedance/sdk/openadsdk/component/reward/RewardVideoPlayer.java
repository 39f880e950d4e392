package com.bytedance.sdk.openadsdk.component.reward;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.cache6.CacheRequest;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.video.controller.AbstractVideoController;
import com.bytedance.sdk.openadsdk.core.video.player.MediaPlayerController;

import java.util.Map;

// Stand-in for the TT ad SDK's RewardVideoPlayer (not in the first commit): the reward video
// controller over AbstractVideoController, whose members it hands the controller calls on to. The SDK's
// video player is not rebuilt, so it has no player and never gets ready. Used by RewardVideoController.
public class RewardVideoPlayer extends AbstractVideoController {
    private Listener listener;

    public RewardVideoPlayer(Activity activity, FrameLayout container, AdModel adModel) {
        super(activity, container, adModel);
    }

    @Override public MediaPlayerController getMediaPlayer() { return null; }
    @Override public Object getPlayInfo() { return null; }
    @Override public int getVideoState() { return 0; }
    @Override public boolean isReady() { return false; }
    @Override public long getBufferedDuration() { return getBufferPosition(); }
    @Override public long getCurrentPosition() { return getCurrentPlayPosition(); }
    @Override public long getDuration() { return getVideoDuration(); }
    @Override public long getTotalDuration() { return getMediaDuration(); }
    @Override public boolean load(CacheRequest request) { return loadVideo(request); }
    @Override public void play() { startPlayback(); }
    @Override public void pause() { onVideoPause(); }
    @Override public void resume() { onVideoResume(); }
    @Override public void setMute(boolean mute) { setMuted(mute); }
    @Override public void setParams(Map<String, Object> params) { setExtraParams(params); }
    @Override public void setListener(Listener listener) { this.listener = listener; }
    @Override public int getPlayType() { return 0; }
    @Override public void startPlayback() {}
    @Override public void pausePlayback() {}
    @Override public void resumePlayback() {}
    @Override public void onProgressUpdate() {}
    @Override public void updateProgressUI() {}
    @Override public void onVideoSizeChanged(int width, int height) {}
    @Override public void onRelease() {}
}

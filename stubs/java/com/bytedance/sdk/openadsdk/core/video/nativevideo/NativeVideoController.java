package com.bytedance.sdk.openadsdk.core.video.nativevideo;

import com.bytedance.sdk.openadsdk.core.widget.VideoTipLayout;

import android.graphics.SurfaceTexture;

import android.view.SurfaceHolder;

import android.view.View;

import com.bytedance.sdk.openadsdk.core.video.player.VideoPlayerProxy;

import com.bytedance.sdk.openadsdk.cache6.CacheRequest;
import com.bytedance.sdk.openadsdk.core.video.player.MediaPlayerController;
import java.util.Map;

// Stand-in for the TT ad SDK's NativeVideoController (not in the first commit); called members only.
// Used by AbstractVideoController, AdClickHandler, RewardVideoController.
public interface NativeVideoController {
    long getBufferedDuration();
    long getCurrentPosition();
    long getDuration();
    MediaPlayerController getMediaPlayer();
    Object getPlayInfo();
    long getTotalDuration();
    int getVideoState();
    boolean isReady();
    boolean load(CacheRequest cacheRequest);
    void pause();
    void play();
    void release();
    void resume();
    void setMute(boolean flag);
    void setParams(Map<String,Object> map);

    public static class Listener {
    }

    public static class PlayStatus {
    }

    interface ProgressListener {
        void onTimeout();

        void onComplete(long elapsed, int percent);

        void onError(long elapsed, int percent);

        void onProgressChanged(long current, long total);
    }
    void onVideoPause();
    void onVideoSuspend();
    void onVideoResume();
    void onVideoDestroy();
    long getPosition();
    long getMediaDuration();
    long getCurrentPlayPosition();
    long getBufferPosition();
    int getPercent();
    long getVideoDuration();
    boolean hasError();
    VideoPlayerProxy getMediaPlayerInstance();
    NativeVideoLayout getVideoLayerInstance();
    boolean isEnded();
    boolean isBuffering();
    void setAutoPlay(boolean autoPlay);
    void setDuration(long duration);
    void setFinished(boolean finished);
    void onSurfaceClick(VideoLayoutView layout, View view);
    void setShowControls(boolean showControls);
    void reset();
    void setMuted(boolean muted);
    void setPositionOffset(long offset);
    void onTogglePlay(VideoLayoutView layout, View view);
    void onVideoFinish(VideoLayoutView layout, int messageType);
    void onVideoOpen(VideoLayoutView layout, View view);
    void onVideoPlayToggle(VideoLayoutView layout, View view);
    boolean loadVideo(CacheRequest request);
    void setCurrentPosition(long position);
    void setExtraParams(Map<String, Object> params);
    void setVideoListener(FullScreenListener listener);
    void onSeekFinished(VideoLayoutView layout, int event);
    void setProgressListener(NativeVideoController.ProgressListener listener);
    void onVideoDisposed(boolean fromUser);
    void onVideoTap(VideoLayoutView layout, View view);
    void onSurfaceDestroyed(VideoLayoutView layout, SurfaceHolder surfaceHolder);
    void onTextureDestroyed(VideoLayoutView layout, SurfaceTexture surfaceTexture);
    void onWidgetAction(VideoTipLayout.Action action, String s);
    void onSeekProgress(VideoLayoutView layout, int event, boolean userSeek);
    void onFullScreenChanged(boolean fullscreen);
    void onSurfaceCreated(VideoLayoutView layout, SurfaceHolder surfaceHolder);
    void onSurfaceChanged(VideoLayoutView layout, SurfaceHolder surfaceHolder, int format, int width, int height);
    void onTextureAvailable(VideoLayoutView layout, SurfaceTexture surfaceTexture);
    void onViewLongPress(VideoLayoutView layout, View view);
    void onVideoVisibility(VideoLayoutView visibility, View view, boolean viewCreated, boolean showPanel);
    void onStatusChanged(NativeVideoController.PlayStatus event);
    void setListener(Listener listener);
}

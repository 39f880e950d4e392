package com.bytedance.sdk.openadsdk.core.video.player;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import app.util3.WeakHandler;
import com.bytedance.sdk.openadsdk.cache6.CacheRequest;

// Stand-in for the TT ad SDK's VideoPlayerProxy (not in the first commit); called members only.
// Used by AbstractVideoController.
public class VideoPlayerProxy {
    public VideoPlayerProxy(WeakHandler weakHandler) {
    }
    public long getBufferedPosition() { return 0; }
    public long getCurrentPosition() { return 0; }
    public long getDuration() { return 0; }
    public MediaPlayer getMediaPlayer() { return null; }
    public boolean isPaused() { return false; }
    public boolean isPlaying() { return false; }
    public boolean isPrepared() { return false; }
    public void pause() {}
    public void release() {}
    public void reset() {}
    public void seekTo(long l) {}
    public void setDataSource(CacheRequest cacheRequest) {}
    public void setDisplay(SurfaceHolder surfaceHolder) {}
    public void setMuted(boolean flag) {}
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {}
    public void setSurfaceValid(boolean flag) {}
    public void start(boolean flag, long l, boolean flag2) {}
    public void updateDuration() {}
    public void updatePosition() {}
}

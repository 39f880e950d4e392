/*
 * Drives one video ad view. The constructor builds a NativeVideoLayout, loadVideo creates a
 * VideoPlayerProxy bound to this controller's handler, and onMessage turns handler messages into
 * duration, position, buffering, readiness and layout changes. Starting playback needs both the
 * layer view and a surface, so the start step is queued until onSurfaceCreated or
 * onTextureAvailable flushes the queue. A ticker asks the player to refresh its position, and the
 * results reach the layer and the progress listener through updateProgress. The expected order is
 * constructor, then loadVideo, then the surface callbacks; release stops everything, and a later
 * loadVideo builds a new player.
 */
package com.bytedance.sdk.openadsdk.core.video.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.cache6.CacheRequest;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.RequestConfig;
import com.bytedance.sdk.openadsdk.core.video.media.VideoUtils;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.FullScreenListener;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoCallback;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoLayout;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.VideoLayoutView;
import com.bytedance.sdk.openadsdk.core.video.player.VideoPlayerProxy;
import com.bytedance.sdk.openadsdk.core.video.renderview.RenderView;
import com.bytedance.sdk.openadsdk.core.widget.VideoTipLayout;
import com.bytedance.sdk.openadsdk.device.AdCommonUtils;
import com.bytedance.sdk.openadsdk.device.DisplayUtils;

import app.util2.AppUtils;
import app.util3.Logger;
import app.util3.ResourceUtils;
import app.util3.WeakHandler;
import app.crypto2.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for video controller implementations.
 * <p>
 * Handles common functionality like video loading, playback control,
 * layout sizing and state management.
 */
public abstract class AbstractVideoController implements 
        WeakHandler.MessageListener, 
        NativeVideoController, 
        NativeVideoCallback {
    
    // Handler for message processing
    private final WeakHandler handler = new WeakHandler(this);

    // Ad model and context
    public final AdModel adModel;
    /**
     * Held weakly so the controller does not keep an Activity alive. hasContext and getVideoView
     * check it before any view or window work, and onMessage drops every message once it has been
     * cleared.
     */
    public final WeakReference<Context> contextRef;
    /**
     * The view the layer is attached to. adjustSurfaceSize fits the video inside its current size,
     * and fitVideoLayout rewrites its layout params.
     */
    private final ViewGroup container;
    /**
     * Set to true in the constructor. It selects the message 304 branch that records
     * bufferDuration and marks the player prepared on render start.
     */
    private final boolean nativeVideo;

    // Video playback state
    private CacheRequest loadRequest;
    /**
     * Set when a load starts and set again when the queued start task runs, so elapsedTime in
     * onPlayerPrepared is measured from the actual start call.
     */
    private long startTime = 0L;
    private long elapsedTime = 0L;
    /**
     * The last reported or requested position. It is written by messages 109, seekTo,
     * setCurrentPosition and loadVideo.
     */
    private long currentPosition = 0L;
    /**
     * Only grows, because every writer uses Math.max. getPercent uses it, so after reaching 5000
     * and seeking back to 2000, maxPosition stays 5000.
     */
    private long maxPosition = 0L;
    public long duration;
    /**
     * prepared becomes true on the first render-start event, and completed becomes true once
     * message 302 has run startPlayback. The pause and resume hooks run only while prepared is
     * true and completed is false.
     */
    private boolean prepared = false;
    private boolean completed = false;
    /**
     * When true, onVideoVisibility pauses playback. setAutoPlay also forwards the value to the
     * layer.
     */
    private boolean autoPlay = true;
    /**
     * Passed inverted as the third argument of every mediaPlayer.start call. loadVideo takes it
     * from the request's isPersistent value.
     */
    private boolean muted = false;
    /**
     * Added to the player's raw current and buffered positions in the getters. It is not added to
     * currentPosition.
     */
    private long positionOffset = 0L;
    /**
     * Set by handlePlayState when the network type changes to a value other than 0 or 4. It is
     * cleared on type 4 or on a RESUME widget action, and hasError reports it.
     */
    private boolean playError = false;
    /**
     * Set by a RESUME widget action. While it is true, network changes no longer reach
     * handlePlayState, so the network tip is not shown again.
     */
    private boolean retryRequested = false;
    private boolean finished = false;
    /**
     * Together with videoLayer.isViewReady, this gates runOrQueue. The surface and texture
     * callbacks set and clear it.
     */
    private boolean surfaceReady;
    private boolean fullScreen = false;
    /**
     * True between a buffering-start state (701) and a buffering-end or render-start state (702 or
     * 3) on message 304.
     */
    private boolean buffering = false;
    private boolean showControls = true;
    private boolean inited = false;

    // Media related fields
    public Map<String, Object> extraParams = null;
    /**
     * Null until loadVideo creates it, and set back to null by release. Every use is null-checked
     * except isMediaPrepared.
     */
    private VideoPlayerProxy mediaPlayer;
    private NativeVideoLayout videoLayer;
    /**
     * Created lazily by addPendingTask. It holds start steps that arrived before both the view and
     * the surface were ready.
     */
    private ArrayList<Runnable> pendingTasks;
    /**
     * Weak, so a registered full-screen listener can be collected. toggleFullScreen skips the
     * notification when it is gone.
     */
    private WeakReference<FullScreenListener> videoListener;

    // Network and position tracking
    public long pausePosition;
    /**
     * Network type seen last. It starts from the value read in the constructor, and
     * onOrientationChanged acts only when a newly read type differs from it.
     */
    private int networkType = 1;

    // Performance tracking
    public long prepareStartTime = 0L;
    public long bufferDuration = 0L;
    /**
     * Set by loadVideo from a prefix test on the request URL.
     */
    public boolean isRemote = false;
    public boolean renderStarted = false;

    /**
     * Integer read from the slot id. scheduleTimeout uses it as the settings key when the play
     * type is 3.
     */
    private int adType;
    /**
     * Computed by onSeekProgress while the user drags, and applied by onSeekFinished when the drag
     * ends.
     */
    private long seekPosition;
    
    // Callback for progress updates
    private NativeVideoController.ProgressListener progressListener;

    // Pauses on one broadcast action and re-checks the network type on another
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringDecoder.decode("").equals(action)) {
                onVideoPause();
            } else if (StringDecoder.decode("").equals(action)) {
                // Despite its name, onOrientationChanged re-reads the network type and reacts only
                // to a change.
                onOrientationChanged(context);
            }
        }
    };

    public AbstractVideoController(Context context, ViewGroup container, AdModel adModel) {
        this.networkType = AppUtils.getNetworkType(context);
        this.container = container;
        this.contextRef = new WeakReference<>(context);
        this.adModel = adModel;
        
        // adModel must be assigned before this call, because initVideoLayer passes it to the
        // NativeVideoLayout constructor; moving the assignment below this line would hand the
        // layer null.
        initVideoLayer(context);
        // Computed once here and reused by scheduleTimeout.
        adType = AdCommonUtils.getJsonIntField(adModel.getSlotId());
        this.nativeVideo = true;
    }
    
    /**
     * Runs the task immediately if player is ready, otherwise queues it.
     */
    private void runOrQueue(Runnable task) {
        if (task == null) return;
        // If either the view or the surface is missing, the task waits in pendingTasks until a
        // surface callback runs runPendingTasks. A null task is dropped rather than queued.
        if (videoLayer.isViewReady() && surfaceReady) {
            task.run();
        } else {
            addPendingTask(task);
        }
    }
    
    /**
     * Executes all pending tasks.
     */
    private void runPendingTasks() {
        if (pendingTasks == null || pendingTasks.isEmpty()) return;
        // Runs over a snapshot of the queue and clears the queue only after every queued task has
        // run.
        ArrayList<Runnable> tasks = new ArrayList<>(pendingTasks);
        for (Runnable task : tasks) {
            task.run();
        }
        pendingTasks.clear();
    }
    
    /**
     * Adds a task to the pending queue.
     */
    private void addPendingTask(Runnable task) {
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<>();
        }
        pendingTasks.add(task);
    }
    
    /**
     * Schedules a timeout task for loading.
     */
    private void scheduleTimeout() {
        // postDelayed takes milliseconds, so play types 1 and 2 convert the seconds setting (10 s
        // becomes 10000 ms). Type 3 reads a millisecond value keyed by adType, and any other type
        // uses 5 as the delay.
        int playType = getPlayType();
        int timeout;
        
        if (playType == 2 || playType == 1) {
            timeout = AppContextHolder.getSettings().getVideoTimeoutSeconds() * 1000;
        } else if (playType == 3) {
            timeout = AppContextHolder.getSettings().getVideoTimeoutMillis(String.valueOf(adType));
        } else {
            timeout = 5;
        }
        
        // Removing first keeps at most one pending timeout, so each buffering start restarts the
        // countdown instead of stacking callbacks.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, timeout);
    }
    
    // Progress tracking ticker
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                // The duration is re-requested only while no positive duration is known; message
                // 108 accepts only values above zero.
                if (duration <= 0) {
                    mediaPlayer.updateDuration();
                }
                mediaPlayer.updatePosition();
            }
            // Reschedules itself every 200 ms until stopProgressTicker or release removes it.
            handler.postDelayed(this, 200);
        }
    };
    
    /**
     * Stops the progress ticker.
     */
    private void stopProgressTicker() {
        handler.removeCallbacks(progressTicker);
    }
    
    /**
     * Starts the progress ticker for UI updates.
     */
    private void startProgressTicker() {
        // Removing first keeps a single ticker chain when start is called repeatedly, for example
        // by seekTo and onSeekFinished.
        stopProgressTicker();
        // The first tick comes after 800 ms and later ticks every 200 ms.
        handler.postDelayed(progressTicker, 800);
    }
    
    /**
     * Asks the player to refresh the video duration.
     */
    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            // Posted 100 ms after the queued start call, to request the duration once playback has
            // begun.
            if (mediaPlayer != null) {
                mediaPlayer.updateDuration();
            }
        }
    };
    
    /**
     * Checks if the context is still available.
     */
    private boolean hasContext() {
        return contextRef != null && contextRef.get() != null;
    }

    /**
     * Checks whether the ad's display percent is 100 (true when there is no ad model).
     */
    private boolean isFullyCached() {
        // No ad model counts as true. Otherwise only an exact scale of 100.0 counts; the 311
        // message uses this to choose between the screen-based layouts and adjustSurfaceSize.
        if (adModel == null) return true;
        return adModel.getScale() == 100.0F;
    }
    
    /**
     * Adjusts surface size to fit the video inside the container.
     */
    private void adjustSurfaceSize() {
        try {
            // Needs a render view, a player and its MediaPlayer; without any of these the method
            // leaves the layout alone.
            if (getVideoView() == null || mediaPlayer == null || mediaPlayer.getMediaPlayer() == null) {
                return;
            }
            
            if (container == null) return;
            
            MediaPlayer player = mediaPlayer.getMediaPlayer();
            int viewWidth = container.getWidth();
            int viewHeight = container.getHeight();
            
            float videoWidth = player.getVideoWidth();
            float videoHeight = player.getVideoHeight();
            
            float targetWidth;
            float targetHeight;
            
            // Picks the axis that limits the fit. In a 1080x600 container with 1920x1080 video,
            // 1920/1080 = 1.78 is not above 1080/600 = 1.8, so the height becomes 600 and the
            // width 600/1080*1920, about 1066.
            if (videoWidth / (viewWidth * 1.0F) <= videoHeight / (viewHeight * 1.0F)) {
                targetHeight = viewHeight;
                targetWidth = viewHeight / (videoHeight * 1.0F) * videoWidth;
            } else {
                targetWidth = viewWidth;
                targetHeight = viewWidth / (videoWidth * 1.0F) * videoHeight;
            }
            
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int) targetWidth, (int) targetHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            
            // Only TextureView and SurfaceView render views receive the new params; any other
            // RenderView keeps its size.
            if (getVideoView() instanceof TextureView) {
                ((TextureView) getVideoView()).setLayoutParams(params);
            } else if (getVideoView() instanceof SurfaceView) {
                ((SurfaceView) getVideoView()).setLayoutParams(params);
            }
        } catch (Throwable e) {
            // Any failure, including a zero dimension in the math, is logged and the layout stays
            // as it was.
            Logger.errorWithThrowable(StringDecoder.decode(""), 
                    StringDecoder.decode(""), e);
        }
    }
    
    /**
     * Adjusts video layout for device orientation.
     */
    private void adjustLayoutOrientation() {
        try {
            if (!hasContext() || getVideoView() == null || 
                    mediaPlayer == null || mediaPlayer.getMediaPlayer() == null) {
                return;
            }
            
            if (adModel == null) return;
            
            // Every layout method treats sort order 1 as portrait and any other value as
            // landscape.
            boolean portrait = adModel.getSortOrder() == 1;
            int[] screenSize = DisplayUtils.getScreenSize(
                    AppContextHolder.getContext());
            
            float screenWidth = screenSize[0];
            float screenHeight = screenSize[1];
            MediaPlayer player = mediaPlayer.getMediaPlayer();
            
            float videoWidth = player.getVideoWidth();
            float videoHeight = player.getVideoHeight();
            
            // setVideoLayout resizes only when the video's shape conflicts with that orientation,
            // so a matching video keeps its current layout here.
            setVideoLayout(screenWidth, screenHeight, videoWidth, videoHeight, portrait);
            Logger.debugWithTag(StringDecoder.decode(""), 
                    StringDecoder.decode(""));
        } catch (Throwable e) {
            Logger.debugWithThrowable(StringDecoder.decode(""), 
                    StringDecoder.decode(""), e);
        }
    }
    
    /**
     * Adjusts video aspect ratio to fit the screen.
     */
    private void fitVideoLayout() {
        try {
            Logger.infoAlways(StringDecoder.decode(""), 
                    StringDecoder.decode("") + adModel.getAdSlot());
            
            // isReadyToPlay returns true when this layout must be skipped: a missing context, view
            // or player, or ad fields that fail its check.
            if (isReadyToPlay()) return;
            
            Logger.infoAlways(StringDecoder.decode(""), 
                    StringDecoder.decode(""));
            
            int[] screenSize = DisplayUtils.getScreenSize(
                    AppContextHolder.getContext());
            MediaPlayer player = mediaPlayer.getMediaPlayer();
            
            boolean portrait = adModel.getSortOrder() == 1;
            float screenWidth = screenSize[0];
            float screenHeight = screenSize[1];
            float videoWidth = player.getVideoWidth();
            float videoHeight = player.getVideoHeight();
            
            // A landscape video in portrait mode, or a portrait video in landscape mode, is handed
            // to setVideoLayout instead of the 16:9 logic below.
            if (portrait) {
                if (videoWidth > videoHeight) {
                    Logger.debugWithTag(StringDecoder.decode(""), 
                            StringDecoder.decode(""));
                    setVideoLayout(screenWidth, screenHeight, videoWidth, videoHeight, true);
                    return;
                }
            } else {
                if (videoWidth < videoHeight) {
                    Logger.debugWithTag(StringDecoder.decode(""), 
                            StringDecoder.decode(""));
                    setVideoLayout(screenWidth, screenHeight, videoWidth, videoHeight, false);
                    return;
                }
            }
            
            float videoRatio = videoWidth / videoHeight;
            float screenRatio = screenWidth / screenHeight;
            
            Logger.debugWithTag(StringDecoder.decode(""), 
                    StringDecoder.decode("") + screenHeight + StringDecoder.decode("") + screenWidth);
            Logger.debugWithTag(StringDecoder.decode(""), 
                    StringDecoder.decode("") + videoHeight + StringDecoder.decode("") + videoWidth);
            Logger.debugWithTag(StringDecoder.decode(""), 
                    StringDecoder.decode("") + videoRatio + 
                    StringDecoder.decode("") + screenRatio + 
                    StringDecoder.decode("") + 0.5625f + 
                    StringDecoder.decode("") + 1.7777778f);
            
            float targetWidth = videoWidth;
            float targetHeight = videoHeight;
            boolean layoutChanged = false;
            
            // Only an exact 9:16 video on a narrower portrait screen is changed. For a 1080x2400
            // screen (ratio 0.45) and 720x1280 video, the width becomes 9*2400/16 = 1350 and the
            // height 2400.
            if (portrait) {
                if (screenRatio < 0.5625F && videoRatio == 0.5625f) {
                    targetWidth = 9.0F * screenHeight / 16.0F;
                    targetHeight = screenHeight;
                    layoutChanged = true;
                }
            } else {
                // The landscape case mirrors this: an exact 16:9 video on a wider screen takes the
                // full screen width, with height = 9*width/16.
                if (screenRatio > 1.7777778F && videoRatio == 1.7777778f) {
                    targetHeight = 9.0F * screenWidth / 16.0F;
                    targetWidth = screenWidth;
                    layoutChanged = true;
                }
            }
            
            Logger.infoAlways(StringDecoder.decode(""), 
                    StringDecoder.decode("") + targetHeight + 
                    StringDecoder.decode("") + targetWidth);
            
            // With no ratio match, the view and the container are sized to the full screen.
            if (!layoutChanged) {
                Logger.infoAlways(StringDecoder.decode(""), 
                        StringDecoder.decode("") + 
                        screenHeight + StringDecoder.decode("") + screenWidth);
                targetWidth = screenWidth;
                targetHeight = screenHeight;
            }
            
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int) targetWidth, (int) targetHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            
            if (getVideoView() != null) {
                if (getVideoView() instanceof TextureView) {
                    ((TextureView) getVideoView()).setLayoutParams(params);
                } else if (getVideoView() instanceof SurfaceView) {
                    ((SurfaceView) getVideoView()).setLayoutParams(params);
                }
                // The container is resized to the same target, so the centered view and its parent
                // match.
                ViewGroup.LayoutParams containerParams = container.getLayoutParams();
                if (containerParams != null) {
                    containerParams.height = (int) targetHeight;
                    containerParams.width = (int) targetWidth;
                    container.setLayoutParams(containerParams);
                }
            }
            
            Logger.debugWithTag(StringDecoder.decode(""), 
                    StringDecoder.decode(""));
        } catch (Throwable e) {
            Logger.errorWithThrowable(StringDecoder.decode(""), 
                    StringDecoder.decode(""), e);
        }
    }
    
    /**
     * Sizes the video view to fill the screen width or height for the ad's orientation.
     */
    private void adjustLayoutForDevice() {
        try {
            if (!hasContext() || getVideoView() == null || 
                    mediaPlayer == null || mediaPlayer.getMediaPlayer() == null || adModel == null) {
                return;
            }
            
            int[] screenSize = DisplayUtils.getScreenSize(
                    AppContextHolder.getContext());
            MediaPlayer player = mediaPlayer.getMediaPlayer();
            
            boolean portrait = adModel.getSortOrder() == 1;
            float screenWidth = screenSize[0];
            float screenHeight = screenSize[1];
            float videoWidth = player.getVideoWidth();
            float videoHeight = player.getVideoHeight();
            
            float targetWidth;
            float targetHeight;
            
            // A portrait video fills the screen width and scales its height. Screen width 1080
            // with 720x1280 video gives 1280*1080/720 = 1920.
            if (portrait) {
                if (videoWidth > videoHeight) {
                    setVideoLayout(screenWidth, screenHeight, videoWidth, videoHeight, true);
                    return;
                }
                targetWidth = screenWidth;
                targetHeight = videoHeight * screenWidth / videoWidth;
            } else {
                if (videoWidth < videoHeight) {
                    setVideoLayout(screenWidth, screenHeight, videoWidth, videoHeight, false);
                    return;
                }
                // A landscape video fills the screen height and scales its width. Screen height
                // 1080 with 1920x1080 video gives 1920*1080/1080 = 1920.
                targetHeight = screenHeight;
                targetWidth = videoWidth * screenHeight / videoHeight;
            }
            
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int) targetWidth, (int) targetHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            
            if (getVideoView() != null && container != null) {
                if (getVideoView() instanceof TextureView) {
                    ((TextureView) getVideoView()).setLayoutParams(params);
                } else if (getVideoView() instanceof SurfaceView) {
                    ((SurfaceView) getVideoView()).setLayoutParams(params);
                }
            }
        } catch (Throwable e) {
            Logger.errorWithThrowable(StringDecoder.decode(""), 
                    StringDecoder.decode(""), e);
        }
    }
    
    /**
     * Returns true when the screen-fit layout should be skipped.
     */
    private boolean isReadyToPlay() throws Throwable {
        // fitVideoLayout proceeds only when all of these exist, adModel is present, getOpenTrack
        // is null and getSkipTime is not 1.
        return contextRef == null || contextRef.get() == null || 
                getVideoView() == null || mediaPlayer == null || 
                mediaPlayer.getMediaPlayer() == null || 
                !(adModel != null && adModel.getOpenTrack() == null && adModel.getSkipTime() != 1);
    }
    
    /**
     * Gets the video view instance.
     */
    private RenderView getVideoView() {
        // Returns null once the context has been cleared, so the layout methods stop.
        if (contextRef == null || contextRef.get() == null || videoLayer == null) {
            return null;
        }
        return videoLayer.getRenderView();
    }

    /**
     * Resets the video layer before a seek.
     */
    private void releaseVideoLayer() {
        if (videoLayer != null) {
            // 0 is View.VISIBLE. seekInternal calls this only when the layer asks for a reset, so
            // the controls show and the top bar, views and cover are reset before seeking.
            videoLayer.setControlsVisibility(0);
            videoLayer.updateStartButton(false, false);
            videoLayer.setTopBarVisible(false);
            videoLayer.resetViews();
            videoLayer.resetCover();
        }
    }

    /**
     * Checks if video is currently playing.
     */
    public boolean isPlayerPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Gets video playback info map with extra parameters.
     */
    public Map<String, Object> getExtraMap() {
        // Extra params are copied first and the event stats second, so a stats key overwrites an
        // extra with the same name.
        Map<String, Object> params = new HashMap<>();
        if (extraParams != null) {
            for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        Map<String, Object> statsParams = AdCommonUtils.buildEventParams(
                bufferDuration, adModel, getMediaPlayerInstance());
        if (statsParams != null) {
            for (Map.Entry<String, Object> entry : statsParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

    /**
     * Gets combined video info map with play params and extras.
     */
    public Map<String, Object> getCombinedMap() {
        Map<String, Object> params = new HashMap<>();
        // Play params are copied first and extras second, the reverse of getExtraMap, so here a
        // caller's extras win on key clashes.
        Map<String, Object> playParams = AdCommonUtils.buildPlayParams(
                adModel, getMediaDuration(), getMediaPlayerInstance());
        if (playParams != null) {
            for (Map.Entry<String, Object> entry : playParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        if (extraParams != null) {
            for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

    @Override
    public void onVideoPause() {
        // The position is read before pausing so pausePosition holds the exact spot, including
        // positionOffset.
        pausePosition = getCurrentPlayPosition();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        // Subclass hooks run only between render start and message 302.
        if (!completed && prepared) {
            pausePlayback();
        }
    }

    @Override
    public void onVideoSuspend() {
        // Unlike onVideoPause, this records no pausePosition and calls no subclass hook.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onVideoResume() {
        if (videoLayer != null) {
            videoLayer.prepareForPlay();
            videoLayer.hideNetworkTip();
            videoLayer.hideRetryView();
        }
        if (mediaPlayer != null) {
            // Restarts from the tracked currentPosition with false as the first flag, where seekTo
            // and the queued start pass true.
            mediaPlayer.start(false, currentPosition, !muted);
            startProgressTicker();
        }
        if (!completed && prepared) {
            resumePlayback();
        }
    }

    @Override
    public void release() {
        // After this, the position and duration getters return 0 until loadVideo creates a new
        // player. videoLayer stays non-null, so later layer calls still reach it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (videoLayer != null) {
            videoLayer.release();
        }
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
            handler.removeCallbacks(stopTask);
            // The null argument clears every pending callback and message on this handler,
            // including the ticker, timeout and stopTask.
            handler.removeCallbacksAndMessages(null);
            stopProgressTicker();
        }
        // Cleared so no timeout, progress or error callback reaches the listener after release.
        progressListener = null;
    }

    @Override
    public void onVideoDestroy() {
        release();
    }

    @Override
    public long getPosition() {
        // Returns the tracked position without positionOffset, unlike getCurrentPlayPosition.
        return currentPosition;
    }

    @Override
    public long getMediaDuration() {
        return getMediaPlayerInstance() == null ? 0 : getMediaPlayerInstance().getDuration();
    }

    @Override
    public long getCurrentPlayPosition() {
        if (mediaPlayer == null) return 0;
        // For example, a raw player position of 3000 with an offset of 10000 is reported as 13000;
        // without a player the result is 0, not the offset.
        return mediaPlayer.getCurrentPosition() + positionOffset;
    }

    @Override
    public long getBufferPosition() {
        if (mediaPlayer == null) return 0;
        return mediaPlayer.getBufferedPosition() + positionOffset;
    }

    @Override
    public int getPercent() {
        // Based on the furthest position reached, so seeking backward does not lower the percent.
        return VideoUtils.calcPercent(maxPosition, duration);
    }

    @Override
    public long getVideoDuration() {
        return duration;
    }

    @Override
    public boolean hasError() {
        return playError;
    }

    @Override
    public VideoPlayerProxy getMediaPlayerInstance() {
        return mediaPlayer;
    }

    @Override
    public NativeVideoLayout getVideoLayerInstance() {
        return videoLayer;
    }

    @Override
    public boolean isEnded() {
        return finished;
    }

    @Override
    public boolean isBuffering() {
        return buffering;
    }

    /**
     * Resumes video playback when activity resumes if needed.
     */
    public void onActivityResume() {
        if (!completed && prepared) {
            resumePlayback();
        }
    }

    /**
     * Checks if media player is prepared.
     */
    public boolean isMediaPrepared() {
        // Requires loadVideo to have created the player; it is not null-checked here.
        return mediaPlayer.isPrepared();
    }

    /**
     * Timeout task to handle video load failures.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Only notifies the listener; the player keeps running. scheduleTimeout arms this on
            // buffering start, and messages 302, 303, 305, 306 and buffering end remove it.
            if (progressListener != null) {
                progressListener.onTimeout();
            }
        }
    };

    private void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // videoLayer is created in the constructor, so it is non-null here until the object is
        // discarded.
        videoLayer.setAutoPlay(autoPlay);
    }
    
    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }
    
    @Override
    public void setFinished(boolean finished) {
        this.finished = finished;
    }
    
    @Override
    public void onSurfaceClick(VideoLayoutView layout, View view) {
        onVideoInteract(layout, view, false);
    }
    
    @Override
    public void setShowControls(boolean showControls) {
        this.showControls = showControls;
    }
    
    @Override
    public void reset() {
        if (videoLayer != null) {
            videoLayer.resetViews();
            videoLayer.prepareForPlay();
        }
        if (videoLayer != null) {
            videoLayer.hideRetryView();
        }
        // seekTo(-1) sets currentPosition to -1 and, if a player exists, starts it at -1 before
        // reset runs; maxPosition is unchanged.
        seekTo(-1);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }
    
    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
        // Read into a local so the null check and the call use the same reference.
        VideoPlayerProxy mp = this.mediaPlayer;
        if (mp != null) {
            mp.setMuted(muted);
        }
    }
    
    /**
     * Also starts playback at the new position and restarts the ticker; with no player, only the
     * positions and the layer are updated.
     */
    public void seekTo(long position) {
        currentPosition = position;
        maxPosition = Math.max(maxPosition, position);
        if (videoLayer != null) {
            videoLayer.prepareForPlay();
        }
        VideoPlayerProxy mp = this.mediaPlayer;
        if (mp != null) {
            mp.start(true, currentPosition, !muted);
            startProgressTicker();
        }
    }
    
    @SuppressLint("InflateParams")
    private void initVideoLayer(Context context) {
        // The layer gets the BASIC and EXTENDED features.
        EnumSet<VideoLayoutView.Feature> widgets = EnumSet.noneOf(VideoLayoutView.Feature.class);
        widgets.add(VideoLayoutView.Feature.BASIC);
        widgets.add(VideoLayoutView.Feature.EXTENDED);
        
        // The application context is used for inflation and the layer so neither keeps an
        // Activity. Inflating with a null root means the view gets no parent layout params yet.
        View layerView = LayoutInflater.from(context.getApplicationContext())
                .inflate(ResourceUtils.getLayoutId(context, StringDecoder.decode("")), null, false);
        
        videoLayer = new NativeVideoLayout(context.getApplicationContext(), 
                layerView, true, widgets, adModel, this);
        videoLayer.setVideoCallback(this);
    }
    
    @Override
    public void setPositionOffset(long offset) {
        this.positionOffset = offset;
    }
    
    private void startVideoLoad(CacheRequest request) throws Exception {
        // Called only from loadVideo, which has already checked the request and created the
        // player.
        if (request == null) return;
        
        loadRequest = request;
        
        // The suffix and header are set only when a player and an ad model both exist; the header
        // is the same slot-id integer as adType.
        if (mediaPlayer != null && adModel != null) {
            RequestConfig config = adModel.getVideoConfig();
            if (config != null) {
                request.setSuffix(config.getVideoKey());
            }
            request.setHeader(String.valueOf(
                    AdCommonUtils.getJsonIntField(adModel.getSlotId())));
        }
        
        if (mediaPlayer != null) {
            request.setPriority(1);
            mediaPlayer.setDataSource(request);
        }
        
        // Taken before the start is possibly queued; the queued task overwrites it with the real
        // start time.
        startTime = System.currentTimeMillis();
        
        if (!TextUtils.isEmpty(request.url)) {
            // The render view is hidden and shown again in one pass before the start is queued.
            videoLayer.setVideoViewVisibility(View.GONE);
            videoLayer.setVideoViewVisibility(View.VISIBLE);
            // Playback begins only after the layer view is ready and a surface exists, either now
            // or from a surface callback.
            runOrQueue(new Runnable() {
                @Override
                public void run() {
                    startTime = System.currentTimeMillis();
                    videoLayer.setControlsVisibility(View.VISIBLE);
                    
                    // Both branches start at currentPosition; a zero position passes 0L
                    // explicitly.
                    if (mediaPlayer != null && currentPosition == 0) {
                        mediaPlayer.start(true, 0L, !muted);
                    } else if (mediaPlayer != null) {
                        mediaPlayer.start(true, currentPosition, !muted);
                    }
                    
                    if (handler != null) {
                        handler.postDelayed(stopTask, 100);
                    }
                    startProgressTicker();
                }
            });
        }
    }
    
    @Override
    public void onTogglePlay(VideoLayoutView layout, View view) {
        // Three cases: playing pauses, neither playing nor paused reattaches the layer and
        // restarts at currentPosition, and paused resumes.
        if (mediaPlayer != null && hasContext()) {
            if (mediaPlayer.isPlaying()) {
                onVideoPause();
                videoLayer.setPlayButtonState(true, false);
                videoLayer.updateControls();
            } else if (!mediaPlayer.isPaused()) {
                if (videoLayer != null) {
                    videoLayer.attachToContainer(container);
                }
                seekTo(currentPosition);
                if (videoLayer != null) {
                    videoLayer.setPlayButtonState(false, false);
                }
            } else {
                onVideoResume();
                if (videoLayer != null) {
                    videoLayer.setPlayButtonState(false, false);
                }
            }
        }
    }
    
    @Override
    public void onVideoFinish(VideoLayoutView layout, int messageType) {
        if (mediaPlayer != null) {
            // Stops position polling only; the player itself is not paused or released.
            stopProgressTicker();
        }
        if (videoLayer != null) {
            videoLayer.updateControls();
        }
    }
    
    @Override
    public void onVideoOpen(VideoLayoutView layout, View view) {
        if (videoLayer != null) {
            // The layer is released here and again through onVideoDisposed, which calls release.
            videoLayer.release();
        }
        onVideoDisposed(true);
    }
    
    @Override
    public void onVideoPlayToggle(VideoLayoutView layout, View view) {
        // In full screen this only leaves full screen and requests portrait; otherwise it disposes
        // of the player.
        if (fullScreen) {
            setFullScreen(false);
            if (videoLayer != null) {
                videoLayer.exitFullScreen(container);
            }
            // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT. setOrientation treats it as not
            // landscape and sets FLAG_FULLSCREEN.
            setOrientation(1);
        } else {
            onVideoDisposed(true);
        }
    }
    
    @Override
    public boolean loadVideo(CacheRequest request) {
        // Returns false for a null request, an empty URL or an exception while starting. Returns
        // true once loading has begun, even if the start step is still queued.
        if (request == null) return false;
        
        loadRequest = request;
        Logger.debugWithTag(StringDecoder.decode(""), 
                StringDecoder.decode("") + request.url);
        
        if (TextUtils.isEmpty(request.url)) {
            Logger.errorWithTag(StringDecoder.decode(""), 
                    StringDecoder.decode(""));
            return false;
        }
        
        // The subclass hook runs before any state is reset for the new request.
        updateProgressUI();
        isRemote = !request.url.startsWith(StringDecoder.decode(""));
        muted = request.isPersistent();
        
        // A positive timestamp resumes from that position; zero or negative keeps the current one.
        if (request.getTimestamp() > 0) {
            currentPosition = request.getTimestamp();
            maxPosition = Math.max(maxPosition, currentPosition);
        }
        
        if (videoLayer != null) {
            videoLayer.prepareForPlay();
            videoLayer.resetCover();
            videoLayer.setVideoSize(request.getMinSize(), request.getRetention());
            videoLayer.attachToContainer(container);
        }
        
        // The player is created once and reused by later loads until release sets it back to null.
        if (mediaPlayer == null) {
            mediaPlayer = new VideoPlayerProxy(handler);
        }
        
        // Cleared so a stale load time is not reported if this load fails before message 302.
        elapsedTime = 0;
        try {
            startVideoLoad(request);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    private boolean handlePlayState(int messageType) {
        // The current network type is read fresh here, not taken from the networkType field.
        int networkType = AppUtils.getNetworkType(AppContextHolder.getContext());
        // Type 4 clears the error and hides the tip, and type 0 leaves everything as is. Any other
        // type pauses, flags an error and shows the network tip.
        if (networkType == 4 || networkType == 0) {
            if (networkType == 4) {
                playError = false;
                if (videoLayer != null) {
                    videoLayer.hideNetworkTip();
                }
            }
        } else {
            onVideoPause();
            playError = true;
            retryRequested = false;
            if (videoLayer != null && adModel != null) {
                // Returns the layer's result from showing the tip; every other path returns true.
                return videoLayer.showNetworkTip(messageType, adModel.getVideoConfig(), true);
            }
        }
        return true;
    }
    
    private void onPlayerPrepared(int messageType) {
        // Runs for message 302 and bails out if the context or the layer is gone.
        if (!hasContext()) return;
        if (videoLayer == null) return;
        
        handler.removeCallbacks(timeoutTask);
        videoLayer.hideLoading();
        
        // Time from the recorded start to this message, reported with the current percent.
        elapsedTime = System.currentTimeMillis() - startTime;
        if (progressListener != null) {
            progressListener.onComplete(elapsedTime, 
                    VideoUtils.calcPercent(currentPosition, duration));
        }
        
        if (AdCommonUtils.isLandingPageAd(adModel)) {
            videoLayer.showEndView(adModel, contextRef, true);
        }
        
        // startPlayback runs once per controller. Afterwards currentPosition and maxPosition equal
        // the duration, so getPercent is computed from the full duration.
        if (!completed) {
            startPlayback();
            completed = true;
            
            long totalDuration = duration;
            updateProgress(totalDuration, totalDuration);
            maxPosition = totalDuration;
            currentPosition = totalDuration;
        }
        
        finished = true;
    }

    @Override
    public void setCurrentPosition(long position) {
        this.currentPosition = position;
        // Same rule as seekTo: maxPosition never decreases, but the player is not moved.
        this.maxPosition = Math.max(maxPosition, position);
    }

    @Override
    public void setExtraParams(Map<String, Object> params) {
        this.extraParams = params;
    }

    @Override
    public void setVideoListener(FullScreenListener listener) {
        videoListener = new WeakReference<>(listener);
    }

    @Override
    public void onSeekFinished(VideoLayoutView layout, int event) {
        if (mediaPlayer == null) return;
        startProgressTicker();
        
        // The layer decides whether to reset its views before the seek; the seek target is the
        // last value from onSeekProgress.
        boolean seekResult = canSeekTo(event);
        seekInternal(seekPosition, seekResult);
    }

    private boolean canSeekTo(int event) {
        return videoLayer.shouldResetOnSeek(event);
    }
    
    @Override
    public void setProgressListener(NativeVideoController.ProgressListener listener) {
        progressListener = listener;
    }
    
    @Override
    public void onVideoDisposed(boolean fromUser) {
        // The fromUser flag is ignored; every caller gets a full release.
        release();
    }
    
    @Override
    public void onMessage(Message msg) {
        // Messages that arrive after the layer or the context is gone are dropped, so a late
        // player callback cannot touch a dead view.
        if (videoLayer == null || msg == null) return;
        if (contextRef == null || contextRef.get() == null) return;
        
        switch (msg.what) {
            case 108:
                // Only positive Long durations are accepted, so a zero or unknown value does not
                // overwrite a known duration.
                if (msg.obj instanceof Long && (Long) msg.obj > 0) {
                    duration = (Long) msg.obj;
                }
                break;
                
            case 109:
                if (msg.obj instanceof Long) {
                    // Position reports move currentPosition freely, keep maxPosition at the larger
                    // value, and push the progress to the layer and the listener.
                    long position = (Long) msg.obj;
                    currentPosition = position;
                    maxPosition = maxPosition > position ? maxPosition : position;
                    updateProgress(position, duration);
                }
                break;
                
            case 302:
                onPlayerPrepared(msg.what);
                break;
                
            case 304:
                int state = msg.arg1;
                if (videoLayer != null) {
                    // State 3 or 702 ends buffering and cancels the timeout. State 701 shows
                    // loading and starts the timeout; other states change nothing here.
                    if (state == 3 || state == 702) {
                        videoLayer.hideLoading();
                        handler.removeCallbacks(timeoutTask);
                        buffering = false;
                    } else if (state == 701) {
                        videoLayer.showLoading();
                        scheduleTimeout();
                        buffering = true;
                    }
                }
                
                // The first render start records bufferDuration from the 314 timestamp, calls
                // onProgressUpdate and marks the player prepared, which enables the pause and
                // resume hooks.
                if (nativeVideo && state == 3 && !prepared) {
                    bufferDuration = SystemClock.elapsedRealtime() - prepareStartTime;
                    onProgressUpdate();
                    prepared = true;
                    renderStarted = true;
                }
                break;
                
            case 305:
                // Cancels the load timeout and hides loading.
                if (handler != null) {
                    handler.removeCallbacks(timeoutTask);
                }
                
                if (!nativeVideo && !prepared) {
                    bufferDuration = SystemClock.elapsedRealtime() - prepareStartTime;
                    onRelease();
                    prepared = true;
                }
                
                if (videoLayer != null) {
                    videoLayer.hideLoading();
                }
                break;
                
            case 306:
                // Cancels the load timeout and hides loading, nothing more.
                handler.removeCallbacks(timeoutTask);
                if (videoLayer != null) {
                    videoLayer.hideLoading();
                }
                break;
                
            case 308:
                // Passes the message code and 0 to the subclass hook rather than real dimensions.
                onVideoSizeChanged(msg.what, 0);
                break;
                
            case 311:
                // Chooses the layout: at a scale of 100, page count 0 uses
                // adjustLayoutOrientation, 2 uses adjustLayoutForDevice and any other count uses
                // fitVideoLayout; any other scale fits the container.
                if (isFullyCached()) {
                    if (adModel != null && adModel.getPageCount() == 0) {
                        adjustLayoutOrientation();
                    } else if (adModel != null && adModel.getPageCount() == 2) {
                        adjustLayoutForDevice();
                    } else {
                        fitVideoLayout();
                    }
                } else {
                    adjustSurfaceSize();
                }
                break;
                
            case 314:
                // Marks the start of preparation, measured with elapsedRealtime so clock changes
                // do not skew bufferDuration.
                prepareStartTime = SystemClock.elapsedRealtime();
                break;
                
            case 303:
                // The size hook gets arg1 and arg2, then the timeout is cancelled and the listener
                // receives onError with the elapsed time and percent.
                onVideoSizeChanged(msg.arg1, msg.arg2);
                handler.removeCallbacks(timeoutTask);
                if (videoLayer != null) {
                    videoLayer.hideLoading();
                }
                
                if (progressListener != null) {
                    progressListener.onError(elapsedTime, 
                            VideoUtils.calcPercent(currentPosition, duration));
                }
                break;
        }
    }
    
    @Override
    public void onVideoTap(VideoLayoutView layout, View view) {
        toggleFullScreen(layout, view, false, false);
    }

    public void toggleFullScreen(VideoLayoutView videoState, View tapTarget,
                                        boolean autoOrientation, boolean lockScreen) {
        if (!hasContext()) return;
        
        // The flag flips before the Activity check, so with a non-Activity context it stays
        // toggled while the window is unchanged.
        setFullScreen(!fullScreen);
        Context context = contextRef.get();
        
        if (!(context instanceof Activity)) {
            Logger.debugWithTag(StringDecoder.decode(""), 
                    StringDecoder.decode(""));
            return;
        }
        
        if (fullScreen) {
            // autoOrientation picks reverse landscape (8) instead of landscape (0); setOrientation
            // treats both as landscape.
            setOrientation(autoOrientation ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : 
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (videoLayer != null) {
                videoLayer.enterFullScreen(container);
                videoLayer.setTopBarVisible(false);
            }
        } else {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (videoLayer != null) {
                videoLayer.exitFullScreen(container);
                videoLayer.setTopBarVisible(false);
            }
        }
        
        // The listener is told the new state after the layer and the orientation have changed.
        FullScreenListener listener = videoListener != null ? videoListener.get() : null;
        if (listener != null) {
            listener.onFullScreen(fullScreen);
        }
    }
    
    @Override
    public void onSurfaceDestroyed(VideoLayoutView layout, SurfaceHolder surfaceHolder) {
        // Clearing the flag makes any later runOrQueue call queue its task until a new surface
        // arrives.
        surfaceReady = false;
        if (mediaPlayer != null) {
            mediaPlayer.setSurfaceValid(false);
        }
    }

    @Override
    public void onTextureDestroyed(VideoLayoutView layout, SurfaceTexture surfaceTexture) {
        surfaceReady = false;
        if (mediaPlayer != null) {
            mediaPlayer.setSurfaceValid(false);
        }
    }
    
    private void onOrientationChanged(Context context) {
        if (!hasContext()) return;
        
        int networkType = AppUtils.getNetworkType(context);
        // Nothing happens unless the type changed.
        if (this.networkType == networkType) return;
        
        // After the user asked to retry, network changes are recorded but no longer pause playback
        // or show the tip.
        if (!retryRequested) {
            handlePlayState(2);
        }
        
        // The stored type is updated only after handling, so handlePlayState sees a change but the
        // field still holds the old type.
        this.networkType = networkType;
    }

    
    /**
     * Updates video position and duration, notifying listeners.
     */
    private void updateProgress(long currentTime, long totalDuration) {
        // Overwrites both the position and the duration fields. This is how message 302 pins the
        // position to the end.
        currentPosition = currentTime;
        duration = totalDuration;
        videoLayer.updateProgress(currentTime, totalDuration);
        
        int percent = VideoUtils.calcPercent(currentTime, totalDuration);
        videoLayer.setProgressPercent(percent);
        
        // A failing listener is logged, so onMessage keeps handling later messages.
        try {
            if (progressListener != null) {
                progressListener.onProgressChanged(currentTime, totalDuration);
            }
        } catch (Throwable e) {
            Logger.errorWithThrowable(StringDecoder.decode(""), 
                    StringDecoder.decode(""), e);
        }
    }

    public void setOrientation(int orientation) {
        if (!hasContext()) return;
        
        // 0 and 8 are the landscape and reverse-landscape ActivityInfo values. For them
        // FLAG_FULLSCREEN is cleared; for any other value it is set.
        boolean fullscreen = orientation == 0 || orientation == 8;
        Context context = contextRef.get();
        
        if (!(context instanceof Activity)) return;
        
        Activity activity = (Activity) context;
        
        try {
            // A rejected orientation request is ignored, and the window flags below are still
            // applied.
            activity.setRequestedOrientation(orientation);
        } catch (Throwable e) {
            // Ignore
        }
        
        if (!fullscreen) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setVideoLayout(float screenWidth, float screenHeight, 
                                       float videoWidth, float videoHeight, 
                                       boolean portrait) {
        try {
            Logger.debugWithTag(StringDecoder.decode(""), 
                    StringDecoder.decode("") + screenWidth + 
                    StringDecoder.decode("") + screenHeight);
            Logger.debugWithTag(StringDecoder.decode(""), 
                    StringDecoder.decode("") + videoHeight + 
                    StringDecoder.decode("") + videoWidth);
            
            float resultWidth;
            float resultHeight;
            
            // Zero or negative player dimensions fall back to the sizes in the ad's video config;
            // failures from that lookup go to the catch below.
            if (videoWidth <= 0 || videoHeight <= 0) {
                videoWidth = (float) adModel.getVideoConfig().getVideoWidth();
                videoHeight = (float) adModel.getVideoConfig().getVideoHeight();
            }
            
            // With no usable size from either source, the layout is left unchanged.
            if (videoHeight <= 0 || videoWidth <= 0) {
                return;
            }
            
            if (portrait) {
                // Portrait mode acts only on landscape or square video. Screen width 1080 with
                // 1920x1080 video gives a height of 1080*1080/1920, about 607.
                if (videoWidth < videoHeight) return;
                
                Logger.debugWithTag(StringDecoder.decode(""), 
                        StringDecoder.decode(""));
                
                resultWidth = screenWidth;
                resultHeight = videoHeight * screenWidth / videoWidth;
                
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        (int) resultWidth, (int) resultHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                
                if (getVideoView() != null) {
                    if (getVideoView() instanceof TextureView) {
                        ((TextureView) getVideoView()).setLayoutParams(params);
                    } else if (getVideoView() instanceof SurfaceView) {
                        ((SurfaceView) getVideoView()).setLayoutParams(params);
                    }
                }
            } else {
                // Landscape mode acts only on portrait or square video. Screen height 1080 with
                // 1080x1920 video gives a width of 1080*1080/1920, about 607.
                if (videoWidth > videoHeight) return;
                
                Logger.debugWithTag(StringDecoder.decode(""), 
                        StringDecoder.decode(""));
                
                resultHeight = screenHeight;
                resultWidth = videoWidth * screenHeight / videoHeight;
                
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        (int) resultWidth, (int) resultHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                
                if (getVideoView() != null) {
                    if (getVideoView() instanceof TextureView) {
                        ((TextureView) getVideoView()).setLayoutParams(params);
                    } else if (getVideoView() instanceof SurfaceView) {
                        ((SurfaceView) getVideoView()).setLayoutParams(params);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.debugWithThrowable(StringDecoder.decode(""), 
                    StringDecoder.decode(""), e);
        }
    }
    
    /**
     * Internal seek implementation.
     */
    private void seekInternal(long position, boolean showBuffering) {
        if (mediaPlayer == null) return;
        // The layer is reset only when the layer asked for it; the seek itself always goes to the
        // player.
        if (showBuffering) {
            releaseVideoLayer();
        }
        mediaPlayer.seekTo(position);
    }
    
    @Override
    public void onWidgetAction(VideoTipLayout.Action action, String s) {
        switch (action) {
            case PAUSE:
                onVideoPause();
                break;
            case RELEASE:
                onVideoDisposed(true);
                break;
            case RESUME:
                onVideoResume();
                // After resuming, the error is cleared and retryRequested blocks later
                // network-change tips.
                playError = false;
                retryRequested = true;
                break;
            default:
                break;
        }
    }

    // Abstract methods for subclasses to implement
    public abstract int getPlayType();

    @Override
    public void onSeekProgress(VideoLayoutView layout, int event, boolean userSeek) {
        if (!hasContext()) return;
        
        Context ctx = contextRef.get();
        // seekPosition = event * duration / an integer resource. For example, with an integer of
        // 1000, event 250 and duration 60000, the target is 15000.
        float progress = event * duration * 1.0F;
        long dividend = (long) (progress / ctx.getResources().getInteger(
                ResourceUtils.getResourceId(ctx, StringDecoder.decode(""), 
                        StringDecoder.decode(""))));
        
        // Without a positive duration the target is 0. Otherwise the value is cast to int, so
        // targets above the int range wrap.
        if (duration > 0) {
            seekPosition = (int) dividend;
        } else {
            seekPosition = 0L;
        }
        
        if (videoLayer != null) {
            videoLayer.setSeekPosition(seekPosition);
        }
    }

    /**
     * Subclass hooks: startPlayback runs on message 302, pausePlayback and resumePlayback only
     * while prepared and not completed, onProgressUpdate on the first render start,
     * updateProgressUI at the start of loadVideo, and onVideoSizeChanged on messages 303 and 308.
     */
    public abstract void startPlayback();
    public abstract void pausePlayback();
    public abstract void resumePlayback();
    public abstract void onProgressUpdate();
    public abstract void updateProgressUI();
    public abstract void onVideoSizeChanged(int width, int height);

    @Override
    public void onFullScreenChanged(boolean fullscreen) {
    }

    @Override
    public void onSurfaceCreated(VideoLayoutView layout, SurfaceHolder surfaceHolder) {
        // The flag is set even without a player, but queued tasks run only when a player exists.
        surfaceReady = true;
        if (mediaPlayer == null) return;
        
        if (mediaPlayer != null) {
            mediaPlayer.setSurfaceValid(true);
        }
        // The display is attached before the queued start runs, so playback has a surface when
        // start is called.
        mediaPlayer.setDisplay(surfaceHolder);
        runPendingTasks();
    }

    @Override
    public void onSurfaceChanged(VideoLayoutView layout, SurfaceHolder surfaceHolder, 
                                 int format, int width, int height) {
    }

    @Override
    public void onTextureAvailable(VideoLayoutView layout, SurfaceTexture surfaceTexture) {
        surfaceReady = true;
        if (mediaPlayer == null) return;
        
        if (mediaPlayer != null) {
            mediaPlayer.setSurfaceValid(true);
        }
        // Same order as the SurfaceView path: attach the texture, then run the queued start.
        mediaPlayer.setSurfaceTexture(surfaceTexture);
        
        runPendingTasks();
    }

    /**
     * Empty hook; onSurfaceClick calls it with fullscreen false.
     */
    public void onVideoInteract(VideoLayoutView layout, View view, boolean fullscreen) {
    }

    @Override
    public void onViewLongPress(VideoLayoutView layout, View view) {
    }

    /**
     * Handles video visibility changes on screen.
     * Pauses the video when auto-play is enabled.
     *
     * @param visibility Video layout view
     * @param view Target view
     * @param viewCreated Whether view was created
     * @param showPanel Passed to the control panel of the video layer
     */
    @Override
    public void onVideoVisibility(VideoLayoutView visibility, View view, 
                                  boolean viewCreated, boolean showPanel) {
        // Pause if auto-play is enabled
        if (autoPlay) {
            onVideoPause();
        }
        
        // Refresh the controls when not in auto-play mode and the player is not prepared
        if (viewCreated && !autoPlay && !isMediaPrepared()) {
            // Called only when the view was created, auto-play is off and the player reports not
            // prepared.
            videoLayer.setPlayButtonState(!isPlayerPlaying(), false);
            videoLayer.showControlPanel(showPanel, true, false);
        }
        
        // Update video layer based on player state
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // A null player counts as not playing, so only updateControls runs.
            videoLayer.updateControls();
            videoLayer.resetViews();
        } else {
            videoLayer.updateControls();
        }
    }
    
    /**
     * Called only from message 305, when the controller is not native and not yet prepared.
     */
    public abstract void onRelease();

    @Override
    public void onStatusChanged(NativeVideoController.PlayStatus event) {
    }

}

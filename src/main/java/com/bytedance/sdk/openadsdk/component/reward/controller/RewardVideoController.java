/*
 * Wraps one NativeVideoController for a reward or full-screen video ad and gives null-guarded
 * playback, state and event-reporting calls on it. init must run first: it stores the ad,
 * container and log tag and builds the player, and until then, or after release, most calls do
 * nothing or return 0. loadVideo builds a CacheRequest from the ad's video config and the
 * container size and hands it to the player. The resume paths (onVideoResume, resumeIfVisible,
 * tryPlay, resumeIfPaused) read the interrupted, stopped and pending flags that saveAndPause,
 * pauseByUser and setPending set. Events go to EventReporter with params built from the player's
 * play info.
 */
package com.bytedance.sdk.openadsdk.component.reward.controller;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CacheDirConstants;
import com.bytedance.sdk.openadsdk.cache3.EventReporter;
import com.bytedance.sdk.openadsdk.cache6.CacheRequest;
import com.bytedance.sdk.openadsdk.component.reward.FullScreenAdManager;
import com.bytedance.sdk.openadsdk.component.reward.MainLaunchCoroutine;
import com.bytedance.sdk.openadsdk.component.reward.RewardAdManager;
import com.bytedance.sdk.openadsdk.component.reward.RewardVideoPlayer;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.video.controller.AbstractVideoController;
import com.bytedance.sdk.openadsdk.core.video.controller.VideoStateListener;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;
import com.bytedance.sdk.openadsdk.core.video.player.MediaPlayerController;
import com.bytedance.sdk.openadsdk.device.AdCommonUtils;

import app.crypto2.StringDecoder;
import app.util3.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class RewardVideoController {
    /**
     * One-shot flag: tryPlay consumes it with getAndSet(false), so one setPending call suppresses
     * exactly one resume attempt.
     */
    public final AtomicBoolean pending = new AtomicBoolean(false);
    /**
     * Set by saveAndPause when it releases the player; resumeIfPaused clears it when it resumes a
     * player that has no media player.
     */
    public boolean interrupted = false;
    public boolean isFullScreen;
    /**
     * Set by loadVideo when the cache file exists and is non-empty, and never reset here; passed
     * to getVideoMode for progress and event params.
     */
    public boolean cached = false;
    public String videoUrl;
    public NativeVideoController player;
    /**
     * Last position saved by saveAndPause or setPosition; getCurrentPosition falls back to it once
     * the player is gone, and tryPlay hands it to the listener.
     */
    public long position;
    public long pendingPosition;
    /**
     * Set when pauseByUser pauses a playing video and cleared by onVideoResume; while true,
     * resumeIfVisible does nothing.
     */
    public boolean stopped = false;
    /**
     * Makes init run once; later calls are ignored even with different arguments.
     */
    private boolean initialized = false;
    private Activity activity;
    private AdModel ad;
    private FrameLayout container;
    private String logTag;

    public RewardVideoController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always records the current position, but pauses, releases and marks interrupted only when
     * the media player is completed or not yet prepared. The player reference is kept, so later
     * calls still reach the released player.
     */
    private void saveAndPause() {
        if (player == null || player.getMediaPlayer() == null) return;
        position = player.getCurrentPosition();
        if ((player.getMediaPlayer().isCompleted() || !player.getMediaPlayer().isPrepared())) {
            player.pause();
            player.release();
            interrupted = true;
        }
    }

    public long getPendingPosition() {
        return pendingPosition;
    }

    /**
     * fullScreen picks MainLaunchCoroutine, otherwise RewardVideoPlayer; both are bound to the
     * same activity, container and ad.
     */
    public void init(FrameLayout container, AdModel ad, String logTag, boolean fullScreen) {
        if (initialized) return;
        initialized = true;
        this.ad = ad;
        this.container = container;
        this.logTag = logTag;
        this.isFullScreen = fullScreen;
        if (fullScreen) {
            player = new MainLaunchCoroutine(activity, container, ad);
        } else {
            player = new RewardVideoPlayer(activity, container, ad);
        }
    }

    /**
     * True only when a media player exists and reports that it is playing.
     */
    public boolean isPlayable() {
        return player != null
                && player.getMediaPlayer() != null
                && player.getMediaPlayer().isPlaying();
    }

    /**
     * True when the media player reports paused; resumeIfVisible and onVideoResume use this to
     * decide whether to call startVideo.
     */
    public boolean isPlaying() {
        return player != null
                && player.getMediaPlayer() != null
                && player.getMediaPlayer().isPaused();
    }

    public boolean isReady() {
        return player != null && player.isReady();
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public long getPosition() {
        return position;
    }

    public int getPlayProgress() {
        return AdCommonUtils.getVideoMode(player, cached);
    }

    /**
     * Below Android O on devices whose model matches none of three decoded names, it only pauses a
     * playing video, logs any error and returns. On O and above, or on those models, it goes
     * through saveAndPause instead.
     */
    public void resumeVideo() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (!StringDecoder.decode("").equals(Build.MODEL)
                    && !StringDecoder.decode("").equals(Build.MODEL)
                    && !StringDecoder.decode("").equals(Build.MODEL)) {
                try {
                    if (isPlayable()) {
                        player.pause();
                    }
                } catch (Throwable e) {
                    Logger.error(StringDecoder.decode("") + e.getMessage());
                }
                return;
            }
        }
        saveAndPause();
    }

    /**
     * Nulling the player turns the null-guarded calls into no-ops and makes getCurrentPosition
     * return the saved position; init will not rebuild it because initialized stays true.
     */
    public void release() {
        if (player == null) return;
        player.release();
        player = null;
    }

    /**
     * Only mutes the player, and only while it is playing.
     */
    public void pauseIfPlaying() {
        if (player == null) return;
        if (isPlayable()) {
            player.setMute(true);
        }
    }

    public void play() {
        if (player == null) return;
        player.play();
    }

    public void startVideo() {
        if (player != null) {
            player.resume();
        }
    }

    public void pauseVideo() {
        if (player != null) {
            player.pause();
        }
    }

    public long getTotalDuration() {
        if (player != null) {
            return player.getTotalDuration();
        }
        return 0;
    }

    public int getVideoState() {
        if (player != null) {
            return player.getVideoState();
        } else {
            return 0;
        }
    }

    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return position;
    }

    /**
     * Stops the media player directly rather than going through the wrapper's pause.
     */
    public void finishVideo() {
        if (player != null && player.getMediaPlayer() != null) {
            player.getMediaPlayer().stop();
        }
    }

    public long getVideoDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public void pauseIfFinished() {
        if (player != null
                && player.getMediaPlayer() != null
                && player.getMediaPlayer().isPlaying()) {
            pauseVideo();
        }
    }

    public long getBufferedDuration() {
        if (player != null) {
            return player.getBufferedDuration();
        }
        return 0;
    }

    /**
     * With a media player, resumes through onActivityResume when it is paused or stopped; without
     * one, resumes only if interrupted, clearing the flag first. Returns true whenever a resume
     * was requested, which tryPlay uses to notify its listener. The player must be an
     * AbstractVideoController, or the cast throws.
     */
    public boolean resumeIfPaused() {
        if (player != null) {
            if (player.getMediaPlayer() != null) {
                MediaPlayerController controller = player.getMediaPlayer();
                if (controller.isPaused() || controller.isStopped()) {
                    ((AbstractVideoController) player).onActivityResume();
                    return true;
                }
            } else if (isInterrupted()) {
                setInterrupted(false);
                ((AbstractVideoController) player).onActivityResume();
                return true;
            }
        }
        return false;
    }

    public boolean hasPlayer() {
        return player != null;
    }

    public boolean isSimplePlayer() {
        return player != null && player.getMediaPlayer() == null;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * stopped is set only when something was actually playing, so resumeIfVisible stays blocked
     * until onVideoResume clears it.
     */
    public void pauseByUser() {
        try {
            if (isPlayable()) {
                stopped = true;
                pauseVideo();
            }
        } catch (Throwable e) {
            Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
        }
    }

    public void setPending() {
        pending.set(true);
    }

    /**
     * Returns 0 when the ad or its video config is missing.
     */
    public double getVideoRatio() {
        if (ad != null
                && ad.getVideoConfig() != null
        ) {
            return ad.getVideoConfig().getRatio();
        }
        return 0d;
    }

    public void setMuted(boolean muted) {
        if (player != null) {
            player.setMute(muted);
        }
    }

    /**
     * Releases the player; when no videoUrl is set (null or empty), preloads the next ad, using
     * the full-screen manager if isPlayable is true and the reward manager otherwise.
     */
    public void showEndCard(boolean isPlayable) {
        release();
        if (TextUtils.isEmpty(videoUrl)) {
            if (isPlayable) {
                FullScreenAdManager.getInstance(AppContextHolder.getContext())
                        .preload();
            } else {
                RewardAdManager.getInstance(AppContextHolder.getContext())
                        .preload();
            }
        }
    }

    /**
     * Does nothing when auto is true or the user stopped playback. On O and above it goes to
     * tryPlay; below O, three decoded models also go to tryPlay, while other devices only resume a
     * paused media player.
     */
    public void resumeIfVisible(boolean auto, VideoStateListener listener) {
        if (!auto && !this.stopped) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (StringDecoder.decode("").equals(Build.MODEL)
                        || StringDecoder.decode("").equals(Build.MODEL)
                        || StringDecoder.decode("").equals(Build.MODEL)) {
                    tryPlay(listener);
                    return;
                }
                if (isPlaying()) {
                    startVideo();
                }
            } else {
                tryPlay(listener);
            }
        }
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    /**
     * type is stored under a decoded key and merged into the progress params, then the video mode
     * is added; nothing is reported when there is no player.
     */
    public void reportEvent(int type) {
        Map<String, Object> extraMap = new HashMap<>();
        extraMap.put(StringDecoder.decode(""), type);
        if (player != null) {
            Map<String, Object> params = AdCommonUtils.buildProgressParams(ad, player.getPlayInfo(), player.getMediaPlayer());
            for (Map.Entry<String, Object> entry : extraMap.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            params.put(StringDecoder.decode(""), AdCommonUtils.getVideoMode(player,
                    cached));
            EventReporter.reportCountedMap(activity, ad, logTag, StringDecoder.decode(""),
                    player.getDuration(), player.getVideoState(), params);
        }
    }

    public void setPendingPosition(long position) {
        this.pendingPosition = position;
    }

    public void setPlayerParams(Map<String, Object> map) {
        if (player != null) {
            player.setParams(map);
        }
    }

    public void setPlayerListener(NativeVideoController.Listener listener) {
        if (player != null) {
            player.setListener(listener);
        }
    }

    /**
     * Entries from the caller's map overwrite progress params with the same key; a null map adds
     * nothing.
     */
    public void reportVideoEvent(String label, Map<String, Object> map) {
        if (player != null) {
            Map<String, Object> params =
                    AdCommonUtils.buildProgressParams(ad, player.getPlayInfo(), player.getMediaPlayer());
            if (map != null) for (Map.Entry<String, Object> entry : map.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            EventReporter.reportCountedMap(activity, ad, logTag, label, getVideoDuration(), getVideoState(),
                    params);
            Logger.debugWithTag(StringDecoder.decode(""),
                    StringDecoder.decode("") + logTag + StringDecoder.decode("") + getVideoDuration()
                            + StringDecoder.decode("") + getVideoState());
        }
    }

    /**
     * Returns false when there is no player or no video config; ad is read without a null check,
     * so init must have run. For a 1080x1920 container, the request gets minSize 1080 and
     * retention 1920; pendingPosition goes into its timestamp. The result is whatever player.load
     * returns.
     */
    public boolean loadVideo(long pendingPosition, boolean persistent) {
        Logger.debugWithTag(StringDecoder.decode(""),
                StringDecoder.decode(""));
        if (player == null || ad.getVideoConfig() == null) {
            Logger.debugWithTag(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return false;
        }
        // The cache file lives in the shared reward/full-screen cache directory under the config's
        // file name; the same directory and name are set on the request below.
        File file = new File(CacheDirConstants.getRewardFullCacheDir(), ad.getVideoConfig().getFileName());
        if (file.exists() && file.length() > 0) {
            cached = true;
        }
        CacheRequest cachePacket = new CacheRequest();
        cachePacket.setUrl(ad.getVideoConfig().getVideoUrl());
        cachePacket.setSuffix(ad.getUniqueKey());
        cachePacket.setMinSize(container.getWidth());
        cachePacket.setRetention(container.getHeight());
        cachePacket.setHeader(ad.getSlotId());
        cachePacket.setTimestamp(pendingPosition);
        cachePacket.setPersistent(persistent);
        cachePacket.setTag(CacheDirConstants.getRewardFullCacheDir());
        cachePacket.setFileName(ad.getVideoConfig().getFileName());
        return player.load(cachePacket);
    }

    public void setVideoUrl(String fallback) {
        videoUrl = fallback;
    }

    /**
     * stopped is cleared first so resumeIfVisible can act. Then, if the media player is paused,
     * startVideo runs as well, even when resumeIfVisible has already asked for a resume.
     */
    public void onVideoResume(boolean isVideoPlaying, VideoStateListener stateListener) {
        try {
            stopped = false;
            if (isInterrupted()) {
                resumeIfVisible(isVideoPlaying, stateListener);
            }
            if (isPlaying()) {
                startVideo();
            }
        } catch (Throwable e) {
            Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
        }
    }

    /**
     * Example: after setPending, the first tryPlay only clears the flag and returns; the second
     * goes on to resumeIfPaused and, if that returns true, reports the saved position to the
     * listener with true.
     */
    public void tryPlay(VideoStateListener stateListener) {
        boolean playPending = pending.getAndSet(false);
        if (playPending) return;
        boolean play = resumeIfPaused();
        if (play && stateListener != null) {
            stateListener.onResume(getPosition(), true);
        }
    }

    public void setPosition(long position) {
        this.position = position;
    }
}

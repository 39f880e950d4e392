/*
 * Abstract base for a WebView-backed reward ad page. It holds the activity, ad model, web view,
 * JavaScript bridge, end-card stats collector and time tracker, and forwards lifecycle and state
 * changes to them. resume and pause drive the WebView, bridge and tracker together and push
 * visibility and flag events to the page through the bridge, while observeLayoutSize sends the
 * measured size once after layout. Each event helper drops its message when the bridge is null or
 * the activity is finishing, and JSON or bridge errors are only printed. destroy releases and
 * nulls the WebView, after which the null-checked WebView methods do nothing.
 */
package com.bytedance.sdk.openadsdk.component.reward.base;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;

import androidx.annotation.RequiresApi;

import com.bytedance.sdk.openadsdk.core.AdController;
import com.bytedance.sdk.openadsdk.core.WebViewCleaner;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.widget.webview.SSWebView;
import com.bytedance.sdk.openadsdk.core.widget.webview.WebViewConfigurator;
import com.bytedance.sdk.openadsdk.cache3.TimeTracker;
import com.bytedance.sdk.openadsdk.cache3.StatsCollector;
import com.bytedance.sdk.openadsdk.audio.ViewSizeProvider;
import com.bytedance.sdk.openadsdk.audio.WebPauseListener;
import com.bytedance.sdk.openadsdk.device.DisplayUtils;
import com.bytedance.sdk.openadsdk.device.WebUtils;

import app.util3.Logger;

import app.crypto2.StringDecoder;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class RewardWebBase {

    /**
     * Every end-card report method is a no-op while this is null; clearEndCard nulls it, so a
     * later destroy also skips the forced report.
     */
    public StatsCollector endCard;
    /**
     * loadState starts at 0 and pageUrl empty; this class only reads them through their getters.
     */
    public int loadState = 0;
    public String pageUrl = "";
    public Activity activity;
    public AdModel adModel;
    public SSWebView webView;
    public AdController jsBridge;
    public String slotId;
    /**
     * Nothing here sets this to true, so isLoaded reports false unless a subclass assigns it.
     */
    public boolean loaded = false;
    public TimeTracker timeTracker;
    public int index;
    public int count;
    public int delay;
    public float ratio;
    public boolean muted;
    public String extra;
    /**
     * Starts true and is only read here, through isEnabled.
     */
    public final AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * Reports the WebView's measured size, or the screen size when the WebView is absent or not
     * yet measured.
     */
    public ViewSizeProvider viewSizeProvider = new ViewSizeProvider() {
        @Override
        public int getHeight() {
            // -1 stands for a missing WebView, so the fallback check below also covers null.
            int height = webView != null ? webView.getMeasuredHeight() : -1;
            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + height);
            if (height <= 0) {// fall back to the screen height while the WebView is unmeasured
                return DisplayUtils.getScreenHeight(activity);
            }
            return height;
        }

        @Override
        public int getWidth() {
            int width = webView != null ? webView.getMeasuredWidth() : -1;
            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + width);
            if (width <= 0) {// fall back to the screen width while the WebView is unmeasured
                return DisplayUtils.getScreenWidth(activity);
            }
            return width;
        }
    };
    /**
     * Pauses the WebView or its JS timers on request; a null WebView, as after destroy, is only
     * logged. WebView.pauseTimers is process-wide in Android, so it also stops timers of other
     * WebViews.
     */
    public WebPauseListener webPauseListener = new WebPauseListener() {
        @Override
        public void pauseWeb() {
            if (webView == null) {
                Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
                return;
            }
            webView.onPause();
            Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        @Override
        public void pauseTimers() {
            if (webView == null) {
                Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
                return;
            }
            webView.pauseTimers();
            Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    };

    /**
     * Only stores the arguments; the WebView, bridge, end card and tracker are not created here.
     */
    public RewardWebBase(Activity activity, AdModel adModel, String slotId, int index, int count, int delay, float ratio, boolean muted, String extra) {
        this.activity = activity;
        this.adModel = adModel;
        this.slotId = slotId;
        this.index = index;
        this.count = count;
        this.delay = delay;
        this.ratio = ratio;
        this.muted = muted;
        this.extra = extra;
    }

    /**
     * Static entry to the private sender, used by the layout listener in observeLayoutSize.
     */
    public static void dispatchSizeChange(RewardWebBase rewardBase, int width, int height) {
        rewardBase.sendSizeChange(width, height);
    }

    private void sendSizeChange(int width, int height) {
        // Skipped with no bridge or while the activity is finishing, the same guard used by every
        // event helper below.
        if (jsBridge == null || activity.isFinishing()) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put(StringDecoder.decode(""), width);
            obj.put(StringDecoder.decode(""), height);
            jsBridge.sendEvent(StringDecoder.decode(""), obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only toggles the bridge's visibility; unlike notifyVisibility, it sends no event to the
     * page.
     */
    public void notifyFocus(boolean hasFocus) {
        if (jsBridge == null || activity.isFinishing()) {
            return;
        }
        try {
            jsBridge.setVisible(hasFocus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With resetAlpha true the view is laid out and visible but fully transparent until resumeWeb
     * restores alpha 1.
     */
    public void resetWebView(boolean resetAlpha) {
        if (resetAlpha) {
            DisplayUtils.setViewAlpha(webView, 0);
        }
        DisplayUtils.setVisibilitySafe(webView, View.VISIBLE);
    }

    public void hideWebView() {
        // GONE also removes the view from layout, so a later observeLayoutSize would measure it as
        // hidden and send nothing.
        DisplayUtils.setVisibilitySafe(webView, View.GONE);
    }

    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void clearEndCard() {
        endCard = null;
    }

    public int getLoadState() {
        return this.loadState;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    /**
     * Resumes the WebView before the bridge, then reports visible state only when the WebView is
     * visible; the tracker is resumed even without a bridge.
     */
    public void resume() {
        if (webView != null) {
            webView.onResume();
        }
        if (jsBridge != null) {
            jsBridge.onResume();
            if (webView != null) {
                // Visible sends flags (false, true); hidden sends (true, false), the same state
                // pause reports.
                if (webView.getVisibility() == View.VISIBLE) {
                    jsBridge.setVisible(true);
                    notifyVisibility(true);
                    sendFlags(false, true);
                } else {
                    jsBridge.setVisible(false);
                    notifyVisibility(false);
                    sendFlags(true, false);
                }
            }
        }
        if (timeTracker != null) {
            timeTracker.resume();
        }
    }

    /**
     * Always reports the hidden state regardless of actual visibility. The time tracker is left
     * running; pauseTracking stops it separately.
     */
    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
        if (jsBridge != null) {
            jsBridge.onPause();
            jsBridge.setVisible(false);
            notifyVisibility(false);
            sendFlags(true, false);
        }
    }

    public void pauseTracking() {
        if (timeTracker != null) {
            timeTracker.pause();
        }
    }

    /**
     * Order: destroy and clean the WebView, null it, then tear down the bridge, flush the end-card
     * report and release the tracker.
     */
    public void destroy() {
        if (webView != null) {
            webView.destroy();
            WebViewCleaner.clearWithContext(activity, webView);
            WebViewCleaner.clear(webView);
        }
        // Nulled even when already null, so goBack, resumeWeb and both listeners become no-ops
        // afterwards.
        webView = null;
        if (jsBridge != null) {
            jsBridge.onDestroy();
        }
        if (endCard != null) {
            // Marked for forced reporting before sendReport so the final report goes out on
            // teardown.
            endCard.setForceReport(true);
            endCard.sendReport();
        }
        if (timeTracker != null) {
            timeTracker.release();
        }
    }

    /**
     * Undoes both pause paths of webPauseListener and restores the alpha that resetWebView(true)
     * cleared.
     */
    public void resumeWeb() {
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
            DisplayUtils.setViewAlpha(webView, 1.0f);
        }
    }

    public void showEndCard() {
        if (endCard != null) {
            endCard.reportShow();
        }
    }

    public void pauseEndCard() {
        if (endCard != null) {
            endCard.reportPause();
        }
    }

    public void resumeEndCard() {
        if (endCard != null) {
            endCard.reportResume();
        }
    }

    public void stopEndCard() {
        if (endCard != null) {
            endCard.reportStop();
        }
    }

    /**
     * Close is reported before end.
     */
    public void closeEndCard() {
        if (endCard != null) {
            endCard.reportClose();
            endCard.reportEnd();
        }
    }

    /**
     * A missing bridge counts as not ready.
     */
    public boolean isReady() {
        if (this.jsBridge == null) {
            return false;
        }
        return jsBridge.isReady();
    }

    public void observeLayoutSize() {
        if (webView != null) {
            webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void onGlobalLayout() {
                    // Removes itself first, so each call to observeLayoutSize yields one size
                    // report at most; repeated calls add separate listeners.
                    webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int width = webView.getMeasuredWidth();
                    int height = webView.getMeasuredHeight();
                    // A hidden WebView sends nothing, and because the listener is already gone no
                    // size is sent later for this call.
                    if (webView.getVisibility() == View.VISIBLE) {
                        dispatchSizeChange(RewardWebBase.this, width, height);
                    }
                }
            });
        }
    }

    public void startTracking() {
        if (timeTracker != null) {
            timeTracker.start(System.currentTimeMillis());
        }
    }

    public boolean isEnabled() {
        return enabled.get();
    }

    public void notifyVisibility(boolean visible) {
        if (jsBridge == null || activity.isFinishing()) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put(StringDecoder.decode(""), visible ? 1 : 0);
            this.jsBridge.sendEvent(StringDecoder.decode(""), obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBoolEvent(boolean value) {
        if (jsBridge == null || activity.isFinishing()) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put(StringDecoder.decode(""), value);
            jsBridge.sendEvent(StringDecoder.decode(""), obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendFlags(boolean loading, boolean playing) {
        if (this.jsBridge == null || this.activity.isFinishing()) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put(StringDecoder.decode(""), loading);
            obj.put(StringDecoder.decode(""), playing);
            jsBridge.sendEvent(StringDecoder.decode(""), obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Uses sendResult rather than sendEvent, unlike the other helpers.
     */
    public void sendProgress(int state, int progress) {
        if (jsBridge == null || activity.isFinishing()) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put(StringDecoder.decode(""), state);
            obj.put(StringDecoder.decode(""), progress);
            jsBridge.sendResult(StringDecoder.decode(""), obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example current 4500 and duration 15000 gives 4500*100/15000 = 30; a zero or negative
     * duration sends nothing.
     */
    public void reportProgress(long current, long duration, int state) {
        if (duration > 0) {
            // The multiplication is done in long before the cast; current past duration yields a
            // value over 100.
            int progress = (int) (current * 100 / duration);
            sendProgress(state, progress);
        }
    }

    /**
     * A null view is ignored; otherwise the configurator is applied before the user agent and
     * mixed-content settings are set.
     */
    public void setupWebView(SSWebView view) {
        if (view == null) {
            return;
        }
        WebViewConfigurator.with(activity)
                .setPrimaryOption(false)
                .setSecondaryOption(false)
                .apply(view);
        // The user agent string comes from WebUtils for this view and the fixed argument 3613.
        view.getSettings().setUserAgentString(WebUtils.getUserAgent(view, 3613));
        int sdk = Build.VERSION.SDK_INT;
        // Compatibility mode lets a secure page load some insecure subresources, such as images,
        // while blocking others.
        view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Below API 24 the webView field's layer type is set to 0, which is View.LAYER_TYPE_NONE,
        // meaning no offscreen layer.
        if (sdk < 24) {
            webView.setLayerType(0, null);
        }
    }

    /**
     * Without an end card nothing is reported; otherwise success and failure are reported as
     * mutually exclusive outcomes, with the error code and message passed through.
     */
    public void sendEndCardResult(boolean success, int errCode, String errMsg) {
        if (endCard == null) {
            return;
        }
        if (success) {
            endCard.reportLoadSuccess();
        } else {
            endCard.reportErrorMessage(errCode, errMsg);
        }
    }
}

/*
 * Shows a playable ad page inside a reward activity's web view, with a loading view shown over it
 * while it loads. initComponents must run before setupWebView and loadPlayableUrl: it creates the
 * time tracker and JS bridge that the web clients use, and it builds the URL that loadPlayableUrl
 * opens. The loading view is closed through one path. Delayed or immediate messages with what 10
 * go to the shared main-looper handler, and onMessage reports the reason, hides the view and fires
 * the close callback. The web view client clears loadAvailable on any load error, which stops the
 * page-finished report.
 */
package com.bytedance.sdk.openadsdk.component.reward.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.audio.AdStateListener;
import com.bytedance.sdk.openadsdk.audio.PlayableStateListener;
import com.bytedance.sdk.openadsdk.cache3.EventReporter;
import com.bytedance.sdk.openadsdk.cache3.TimeTracker;
import com.bytedance.sdk.openadsdk.component.reward.controller.RewardCallbacks;
import com.bytedance.sdk.openadsdk.core.AdController;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.click.TouchClickListener;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.MaterialConfig;
import com.bytedance.sdk.openadsdk.core.widget.PlayableLoadingView;
import com.bytedance.sdk.openadsdk.core.widget.webview.SSWebChromeClient;
import com.bytedance.sdk.openadsdk.core.widget.webview.SSWebView;
import com.bytedance.sdk.openadsdk.core.widget.webview.SSWebViewClient;
import com.bytedance.sdk.openadsdk.device.AdCommonUtils;

import app.crypto2.StringDecoder;
import app.util3.Logger;
import app.util3.ResourceUtils;
import app.util3.WeakHandler;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlayableRewardPage extends RewardWebBase implements WeakHandler.MessageListener {
    /**
     * Found in the activity layout by resource id, so it may be null; every use checks for null
     * first.
     */
    private final PlayableLoadingView loadingView;
    /**
     * Stays null until buildPlayableUrl runs; it holds the settings base URL, plus the ad's query
     * parameters when the ad has video info.
     */
    private String playableUrl;
    /**
     * Set to false by any of the three error callbacks and never set back to true, so one failed
     * resource stops the page-finished report for the rest of this page's life.
     */
    private boolean loadAvailable = true;
    private RewardCallbacks.CloseCallback closeCallback;
    /**
     * Uses the main looper, so onMessage runs on the UI thread and can touch views directly.
     */
    public final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    public PlayableRewardPage(Activity activity, AdModel adModel, String slotId, int type,
                              int width, int height, float aspectRatio, boolean isMuted, String codeId) {
        super(activity, adModel, slotId, type, width, height, aspectRatio, isMuted, codeId);
        // The base class declares the web view field; it is looked up here so the later setup
        // methods can use it.
        this.webView = (SSWebView) this.activity.findViewById(ResourceUtils.getId(this.activity, StringDecoder.decode("")));
        this.loadingView = (PlayableLoadingView) this.activity.findViewById(ResourceUtils.getId(this.activity, StringDecoder.decode("")));
    }
    
    /**
     * If the base URL is empty or the ad has no video info, playableUrl stays as the raw setting.
     */
    private void buildPlayableUrl() {
        playableUrl = AppContextHolder.getSettings().getPlayableBaseUrl();
        Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + playableUrl);
        
        // Checks the video info but not the image info, which is read a few lines below.
        if (!TextUtils.isEmpty(playableUrl) && adModel != null && adModel.getVideoInfo() != null) {
            String id = adModel.getVideoInfo().getCoverUrl();
            int width = adModel.getVideoInfo().getWidth();
            int height = adModel.getVideoInfo().getHeight();
            String cover = adModel.getImageInfo().getUrl();
            String tt_download_url = adModel.getUniqueKey();
            String videoUrl = adModel.getVideoInfo().getVideoUrl();
            String videoDuration = adModel.getVideoInfo().getDuration();
            String imageUrl = adModel.getVideoInfo().getCoverUrl();
            String title = adModel.getAdTitle();
            
            // Append the ad's material to the playable URL as query parameters
            StringBuffer params = new StringBuffer()
                .append(StringDecoder.decode("")).append(URLEncoder.encode(id))
                .append(StringDecoder.decode("")).append(width)
                .append(StringDecoder.decode("")).append(height)
                .append(StringDecoder.decode("")).append(URLEncoder.encode(cover))
                .append(StringDecoder.decode("")).append(true)
                .append(StringDecoder.decode("")).append(URLEncoder.encode(tt_download_url))
                .append(StringDecoder.decode("")).append(URLEncoder.encode(videoUrl))
                .append(StringDecoder.decode("")).append(URLEncoder.encode(videoDuration))
                .append(StringDecoder.decode("")).append(URLEncoder.encode(imageUrl))
                .append(StringDecoder.decode("")).append(StringDecoder.decode(index == 1 ? "" : ""))
                .append(StringDecoder.decode("")).append(URLEncoder.encode(title));
            
            // The parameter string starts with a separator, so the separator added here, together
            // with that one, joins the base URL to the query.
            playableUrl = playableUrl + StringDecoder.decode("") + params.toString();
            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + playableUrl);
        }
    }
    
    /**
     * Loads whatever playableUrl holds at call time, so it must follow initComponents.
     */
    public void loadPlayableUrl() {
        if (webView != null) {
            webView.loadUrl(playableUrl);
        }
    }

    /**
     * When isFileWidthDisabled is true, the loading view is shown and may arm a timeout that ends
     * loading with reason 2. Otherwise the web view is reset and the loading view is hidden at
     * once.
     */
    public void updateLoadingState() {
        if (MaterialConfig.isFileWidthDisabled(adModel)) {
            if (loadingView != null) {
                loadingView.show();
                if (MaterialConfig.isFileHeightEnabled(adModel)) {
                    // Give up waiting for the playable after 10 seconds
                    handler.sendMessageDelayed(buildMessage(2), 10000L);
                }
            }
        } else {
            resetWebView(false);
            if (loadingView != null) {
                loadingView.hide();
            }
        }
    }

    /**
     * Returns callbacks that use the same MaterialConfig checks as updateLoadingState, so they
     * only act in the mode where the loading view was shown.
     */
    public PlayableStateListener createPlayableListener() {
        return new PlayableStateListener() {
            @Override
            public void onPlayableReady() {
                // A finishing activity gets no further loading updates.
                if (activity.isFinishing()) {
                    return;
                }
                if (!MaterialConfig.isFileWidthDisabled(adModel)) {
                    return;
                }
                if (MaterialConfig.isFileHeightEnabled(adModel)) {
                    // Removes the pending 10-second timeout and any delayed page-loaded message,
                    // so the ready signal (reason 1) ends loading and the timeout does not also
                    // fire.
                    handler.removeMessages(10);
                    handler.sendMessage(buildMessage(1));
                }
            }

            @Override
            public void onPageLoaded() {
                if (activity.isFinishing()) return;
                // Only type-one ads with both file flags disabled wait for the page itself;
                // loading ends with reason 0 one second after it loads.
                if (MaterialConfig.isTypeOne(adModel) && MaterialConfig.isFileWidthDisabled(adModel) && MaterialConfig.isFileHeightDisabled(adModel)) {
                    handler.sendMessageDelayed(buildMessage(0), 1000L);
                }
            }

            @Override
            public void onProgressChanged(int i) {
                // Progress is forwarded only in the mode where updateLoadingState showed the
                // loading view.
                if (!MaterialConfig.isFileWidthDisabled(adModel)) return;
                if (activity.isFinishing()) return;
                if (loadingView != null) {
                    loadingView.setProgress(i);
                }
            }

            @Override
            public boolean isLoadingViewVisible() {
                return loadingView != null && loadingView.getVisibility() == View.VISIBLE;
            }
        };
    }

    /**
     * Hides both the loading view and the web view, for example when leaving the playable.
     */
    public void finishLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
        hideWebView();
    }

    /**
     * Ad type 7 is set for full screen and 5 otherwise. Both the tracker and the bridge are bound
     * to the web view found in the constructor.
     */
    public void initComponents(boolean isFullscreen, Map<String, Object> extraInfo, View view, AdStateListener adStateListener) {
        timeTracker = new TimeTracker(activity, adModel, webView).setEnabled(true);
        jsBridge = new AdController(activity);
        jsBridge.setWebView(webView)
                .setAdModel(adModel)
                .setUniqueKey(adModel.getUniqueKey())
                .setSlotId(adModel.getSlotId())
                .setAdType(isFullscreen ? 7 : 5)
                .attachWebView(webView)
                .setEndCard(endCard)
                .setEventTag(slotId)
                .setLandingUrl(AdCommonUtils.getLandingUrl(adModel))
                .setClickView(view);
        // Built last, after the bridge is set up; this method is the only caller of
        // buildPlayableUrl.
        buildPlayableUrl();
    }

    /**
     * Applies the base settings first; only type-one ads get the custom clients, the black
     * background and the download listener.
     */
    public void setupWebView(DownloadListener downloadListener) {
        setupWebView(webView);
        if (MaterialConfig.isTypeOne(adModel)) {
            webView.setWebViewClient(new SSWebViewClient(activity, jsBridge, adModel.getUniqueKey(), null) {
                @Override
                public void onPageFinished(WebView webView, String url) {
                    // The report is sent only if no error callback has fired so far. The super
                    // call runs after it, so base handling still happens in both cases.
                    if (loadAvailable) {
                        EventReporter.reportJsonC(this.context, PlayableRewardPage.this.adModel, PlayableRewardPage.this.slotId, StringDecoder.decode(""), (JSONObject) null);
                    }
                    super.onPageFinished(webView, url);
                }

                @Override 
                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(webView, errorCode, description, failingUrl);
                    // The error callbacks call super first and then mark the load as failed.
                    loadAvailable = false;
                }

                @Override 
                public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                    super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                    loadAvailable = false;
                }

                @Override 
                public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                    super.onReceivedError(webView, webResourceRequest, webResourceError);
                    loadAvailable = false;
                }
            });
            webView.setBackgroundColor(android.graphics.Color.BLACK);
            webView.getSettings().setDisplayZoomControls(false);
            webView.setWebChromeClient(new SSWebChromeClient(jsBridge, timeTracker));
            webView.setDownloadListener(downloadListener);
        }
    }

    /**
     * The same listener handles both clicks and raw touches on the play view inside the loading
     * view.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    public void setClickListeners(TouchClickListener listener) {
        if (loadingView != null && loadingView.getPlayView() != null) {
            loadingView.getPlayView().setOnClickListener(listener);
            loadingView.getPlayView().setOnTouchListener(listener);
        }
    }

    public void setCloseCallback(RewardCallbacks.CloseCallback callback) {
        this.closeCallback = callback;
    }

    /**
     * Every loading message shares what = 10, so a single removeMessages(10) cancels all pending
     * ones; arg1 carries the reason (0 page loaded, 1 ready, 2 timeout).
     */
    private Message buildMessage(int arg1) {
        Message message = Message.obtain();
        message.what = 10;
        message.arg1 = arg1;
        return message;
    }

    @Override
    public void onMessage(Message message) {
        // The reason code goes into the report map. The material file URL is added only when the
        // ad has a video config.
        if (message.what == 10) {
            // Loading ended: report it, hide the loading view and notify the callback
            Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
            Map<String, Object> extra = new HashMap();
            extra.put(StringDecoder.decode(""), message.arg1);
            if (adModel.getVideoConfig() != null) {
                extra.put(StringDecoder.decode(""), MaterialConfig.getFileUrlOrDefault(adModel) + "");
            }
            EventReporter.reportMapK(activity, adModel, slotId, StringDecoder.decode(""), extra);
            // Drops any other loading messages still queued; for example, a ready signal arriving
            // before the 10-second mark removes the timeout.
            handler.removeMessages(10);
            if (loadingView != null) {
                loadingView.hide();
            }
            // The close callback is optional, so loading can finish with no callback set.
            if (closeCallback != null) {
                closeCallback.onClose();
            }
        }
    }
}

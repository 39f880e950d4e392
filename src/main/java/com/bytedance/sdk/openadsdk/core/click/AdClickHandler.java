/*
 * Turns a finished tap on an ad view into an ad-open request and a click event report. The
 * TouchClickListener superclass records the raw touch points, times and touch records. handleClick
 * combines them with the screen location and size of the primary and secondary views into an
 * AdRenderInfo, notifies the ClickCallback, calls AdClickDispatcher.openAd and then
 * EventReporter.reportExtendedAd. The setters must run before the click, because the ad objects,
 * download callback, views and flags they fill are read only at click time. When an express
 * listener is set, it takes over every click and nothing is opened or reported here.
 */
package com.bytedance.sdk.openadsdk.core.click;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bytedance.sdk.openadsdk.cache3.EventReporter;
import com.bytedance.sdk.openadsdk.core.AdClickDispatcher;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.AdRenderInfo;
import com.bytedance.sdk.openadsdk.core.model.TouchEvent;
import com.bytedance.sdk.openadsdk.core.model.MaterialConfig;
import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressClickHandler;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;
import com.bytedance.sdk.openadsdk.device.AdCommonUtils;
import com.bytedance.sdk.openadsdk.device.DisplayUtils;
import com.bytedance.sdk.openadsdk.downloadnew.core.AppDownloadCallback;

import app.crypto2.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AdClickHandler extends TouchClickListener {

    public final String adTag;
    public final AdModel adInfo;
    public final int sourceType;
    public Map<String, Object> extraParams;
    public NativeVideoController videoController;
    public TTNativeAd nativeAd;
    public TTNativeExpressAd nativeExpressAd;
    public TTSplashAd splashAd;
    public Context context;
    public ClickCallback clickCallback;
    public AppDownloadCallback downloadController;
    public boolean clickEnabled = false;
    /**
     * Passed unchanged as an openAd argument; this class does not read it otherwise.
     */
    public boolean skipReport = false;
    public ExpressClickHandler expressListener;
    /**
     * Rebuilt on every handled click, so it always holds the data of the latest click.
     */
    public AdRenderInfo clickInfo;
    /**
     * Weak, so the handler does not keep the view alive; a cleared reference yields null, which is
     * handed on to DisplayUtils as is.
     */
    public WeakReference<View> secondaryViewRef;
    public WeakReference<View> primaryViewRef;
    private String extraInfo;

    /**
     * extraParams starts as an empty map so that addExtraParams can merge into it.
     */
    public AdClickHandler(@NonNull Context context, @NonNull AdModel adInfo, @NonNull String adTag, int sourceType) {
        this.context = context;
        this.adInfo = adInfo;
        this.adTag = adTag;
        this.sourceType = sourceType;
        this.extraParams = new HashMap<>();
    }

    public void setDownloadController(AppDownloadCallback appDownloadCallback) {
        this.downloadController = appDownloadCallback;
    }

    public void setSecondaryView(View secondaryView) {
        this.secondaryViewRef = new WeakReference<>(secondaryView);
    }

    public void setSkipReport(boolean skipReport) {
        this.skipReport = skipReport;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    /**
     * True only for a non-empty tag equal to the one decoded constant; the result becomes the last
     * openAd argument.
     */
    private boolean isTagMatched(String adTag) {
        if (TextUtils.isEmpty(adTag)) {
            return false;
        }
        if (adTag.equals(StringDecoder.decode(""))) {
            return true;
        }
        return false;
    }

    public void setExpressListener(ExpressClickHandler listener) {
        this.expressListener = listener;
    }

    public AppDownloadCallback getDownloadController() {
        return this.downloadController;
    }

    /**
     * Opens the ad with no touch data and sends no click report. When MaterialConfig.isEnabled
     * holds, the handler's own tag is the event tag; otherwise the key derived from sourceType is
     * used.
     */
    public void dispatchClick() {
        if (this.adInfo == null) {
            return;
        }
        boolean enable = MaterialConfig.isEnabled(this.adInfo);
        String eventTag = enable ? this.adTag : AdCommonUtils.getEventKey(this.sourceType);
        AdClickDispatcher.openAd(this.context, this.adInfo, this.sourceType, this.nativeAd, this.nativeExpressAd, this.splashAd, eventTag, this.downloadController, enable, this.extraParams, this.skipReport, isTagMatched(this.adTag));
    }

    public void setNativeAd(TTNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setNativeExpressAd(TTNativeExpressAd nativeExpressAd) {
        this.nativeExpressAd = nativeExpressAd;
    }

    public void setVideoController(NativeVideoController videoController) {
        this.videoController = videoController;
    }

    public void setSplashAd(TTSplashAd splashAd) {
        this.splashAd = splashAd;
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void setPrimaryView(View primaryView) {
        this.primaryViewRef = new WeakReference<>(primaryView);
    }

    /**
     * extraParams is a public field and can be nulled; in that case the caller's map is adopted by
     * reference, so later merges write into it. Otherwise the entries are copied in, and a
     * repeated key overwrites the old value.
     */
    public void addExtraParams(Map<String, Object> params) {
        if (this.extraParams == null) {
            this.extraParams = params;
        } else {
            this.extraParams.putAll(params);
        }
    }

    @Override
    public void handleClick(View clickView, int deltaX, int deltaY, int pressX, int pressY) {
        // 1 marks the base handler; DrawAdClickListener sends 2. With an express listener present
        // the click ends here: no callback, no open and no report.
        if (sendTouchInfo(1)) {
            return;
        }
        // Falls back to the application context; if that is also null, the click is dropped
        // silently.
        if (this.context == null) {
            this.context = AppContextHolder.getContext();
        }
        if (this.context == null) {
            return;
        }
        // These are set by onTouch; if no touch events came before the click, they keep their old
        // values, or 0 on a new handler.
        long downTime = this.downTime;
        long upTime = this.upTime;
        View primaryView = this.primaryViewRef == null ? null : this.primaryViewRef.get();
        View secondaryView = this.secondaryViewRef == null ? null : this.secondaryViewRef.get();
        this.clickInfo = buildClickInfo(deltaX, deltaY, pressX, pressY, downTime, upTime, primaryView, secondaryView, getExtraInfo());
        // The base handler does not classify the material, so the callback always receives -1
        // here.
        if (this.clickCallback != null) {
            this.clickCallback.onClicked(clickView, -1);
        }
        boolean enable = MaterialConfig.isEnabled(this.adInfo);
        String eventTag = enable ? this.adTag : AdCommonUtils.getEventKey(this.sourceType);
        boolean clickSent = AdClickDispatcher.openAd(this.context, this.adInfo, this.sourceType, this.nativeAd, this.nativeExpressAd, this.splashAd, eventTag, this.downloadController, enable, this.extraParams, this.skipReport, isTagMatched(this.adTag));
        // For an ad whose app info mode is 2, a failed openAd skips the report entirely. Every
        // other ad is reported, with clickSent telling whether the open succeeded.
        boolean isLeft = this.adInfo != null && this.adInfo.getAppInfo() != null && this.adInfo.getAppInfo().getMode() == 2;
        if (isLeft && !clickSent) {
            return;
        }
        EventReporter.reportExtendedAd(this.context, StringDecoder.decode(""), this.adInfo, this.clickInfo, this.adTag, clickSent, this.extraParams);
    }

    // AdRenderInfo is the click data: its builder's setters, in the order its toJson writes them, take the
    // view locations and sizes, down/up points and times, tool, device, source, touch records, state, extra.
    public AdRenderInfo buildClickInfo(int downX, int downY, int upX, int upY, long downTime, long upTime, View primaryView, View secondaryView, String extraInfo) {
        // Values are matched by position, not by setter name: downX goes to setAdType, downTime to
        // setEndTime and upTime to setStartTime. The version is 1 while AdSdkManager is enabled
        // and 2 otherwise.
        return new AdRenderInfo.AdRenderInfoBuilder().setAdType(downX).setRenderMode(downY).setPageWidth(upX).setPageHeight(upY).setEndTime(downTime).setStartTime(upTime).setImageSize(DisplayUtils.getLocationOnScreen(primaryView)).setVideoSize(DisplayUtils.getLocationOnScreen(secondaryView)).setCardSize(DisplayUtils.getViewSize(primaryView)).setIconSize(DisplayUtils.getViewSize(secondaryView)).setDuration(this.toolType).setPlayable(this.deviceId).setLoop(this.inputSource).setRectMap(this.touchRecords).setVersion(AdSdkManager.getInstance().isEnabled() ? 1 : 2).setTemplateId(extraInfo).build();
    }

    /**
     * Builds a TouchEvent from the recorded down and up points and times, plus the secondary
     * view's location and size. Without a secondary view, both pairs stay {0, 0}. Returns true
     * only when an express listener received the event, which tells the caller to stop.
     */
    public boolean sendTouchInfo(int type) {
        if (this.expressListener != null) {
            int[] location = new int[2];
            int[] size = new int[2];
            if (this.secondaryViewRef != null) {
                location = DisplayUtils.getLocationOnScreen(this.secondaryViewRef.get());
                size = DisplayUtils.getViewSize(this.secondaryViewRef.get());
            }
            TouchEvent build = new TouchEvent.TouchEventBuilder().setDownX(this.downX).setDownY(this.downY).setUpX(this.upX).setUpY(this.upY).setDownTime(this.downTime).setUpTime(this.upTime).setViewLeft(location[0]).setViewTop(location[1]).setViewWidth(size[0]).setViewHeight(size[1]).build();
            this.expressListener.onClick(type, build);
            return true;
        }
        return false;
    }


    /**
     * type is -1 from AdClickHandler; DrawAdClickListener passes the material type, or -1 for an
     * unknown material type.
     */
    public interface ClickCallback {
        void onClicked(View v, int type);
    }


}

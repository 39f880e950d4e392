/*
 * Handles clicks on draw-feed ads by picking one of two paths. A click is passed to
 * AdClickHandler.handleClick only when the ad is a non-express video whose slot interaction type
 * is 1, 2 or 5 (except in one download-dialog case), the tap lands in the video area and no
 * download is pending. Every other click is handled here by material type: it opens the ad, calls
 * the download callback or opens the video URL, and sends event reports gated by reportEnabled and
 * forceSendClick. isClickAllowed maps the slot's network policy to the current connection.
 * isSkipAllowed and isPlayableAd return false here and can be overridden to change that rule.
 */
package com.bytedance.sdk.openadsdk.core.click;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.cache3.EventReporter;
import com.bytedance.sdk.openadsdk.core.AdClickDispatcher;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.MaterialConfig;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressClickHandler;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoTsView;
import com.bytedance.sdk.openadsdk.device.AdCommonUtils;
import com.bytedance.sdk.openadsdk.downloadnew.appdownload.AppDownloadController;

import app.crypto2.StringDecoder;
import app.util2.AppUtils;
import app.util3.Logger;
import app.util3.ResourceUtils;

public class DrawAdClickListener extends AdClickHandler {


    /**
     * 0 means not loaded yet. shouldInterceptClick fills it from the slot ID; if the lookup yields
     * 0, it is read again on the next click.
     */
    private int interactionType;

    // 是否上报点击事件
    private boolean reportEnabled = true;
    // 强制触发广告点击上报事件
    private boolean forceSendClick = false;

    /**
     * While true, clicks never take the video path, and pauseDownloadIfPending switches the
     * download controller to direct download.
     */
    private boolean downloadPending = false;


    public DrawAdClickListener(@NonNull Context context, @NonNull AdModel adInfo, @NonNull String adTag, int sourceType) {
        super(context, adInfo, adTag, sourceType);
    }

    /**
     * Depth-first search that returns true at the first match. A view matches when it is a
     * NativeVideoTsView, has any of seven resource IDs looked up on each call, or contains a
     * matching descendant. Views with one of the last two IDs match without their children being
     * searched.
     */
    private boolean isVideoClickArea(View view) {
        if (view == null) {
            return false;
        }
        if (view instanceof NativeVideoTsView) {
            Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
            return true;
        }
        if (view.getId() == ResourceUtils.getId(context, StringDecoder.decode("")) || view.getId() == ResourceUtils.getId(context, StringDecoder.decode("")) || view.getId() == ResourceUtils.getId(context, StringDecoder.decode("")) || view.getId() == ResourceUtils.getId(context, StringDecoder.decode("")) || view.getId() == ResourceUtils.getId(context, StringDecoder.decode(""))) {
            Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
            return true;
        }
        if (view.getId() != ResourceUtils.getId(context, StringDecoder.decode("")) && view.getId() != ResourceUtils.getId(context, StringDecoder.decode(""))) {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    if (isVideoClickArea(((ViewGroup) view).getChildAt(i))) {
                        return true;
                    }
                }
            }
            return false;
        }
        Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
        return true;
    }

    /**
     * True only for a video ad whose dialog type is 1.
     */
    private boolean isDownloadType() {
        return adInfo != null && adInfo.getDialogType() == 1 && AdModel.isVideoType(adInfo);
    }

    /**
     * A null ad is allowed. The policy values are: 1 Wi-Fi only; 2 4G, 5G or Wi-Fi; 3 never; 5
     * Wi-Fi or 5G; 4 and any unknown value, always. For example, policy 5 on 4G without Wi-Fi
     * gives false.
     */
    public boolean isClickAllowed() {
        if (adInfo == null) {
            return true;
        }
        int jsonIntField = AdCommonUtils.getJsonIntField(adInfo.getSlotId());
        switch (AppContextHolder.getSettings().getNetworkPolicy(jsonIntField)) {
            case 1:
                return AppUtils.isWifiConnected(context);
            case 2:
                return AppUtils.isNetwork4G(context) || AppUtils.isWifiConnected(context) || AppUtils.isNetwork5G(context);
            case 3:
                return false;
            case 4:
            default:
                return true;
            case 5:
                return AppUtils.isWifiConnected(context) || AppUtils.isNetwork5G(context);
        }
    }

    /**
     * A runtime type check, so an instance of NativeExpressClickHandler never takes the video
     * path.
     */
    private boolean isNativeExpress() {
        if (this instanceof NativeExpressClickHandler) {
            return true;
        }
        return false;
    }

    /**
     * True sends the click to the base handler. Example: interaction type 5 with a download-dialog
     * video ad, an allowed network and no playable or skip override returns false and is handled
     * locally. Type 5 in any other case, and types 1 and 2, return true. Every other type returns
     * false.
     */
    private boolean shouldInterceptClick() {
        if (adInfo == null) {
            return false;
        }
        if (isNativeExpress()) {
            return false;
        }
        if (!AdModel.isVideoType(adInfo)) {
            return false;
        }
        if (this.interactionType == 0) {
            this.interactionType = AdCommonUtils.getJsonInt(adInfo.getSlotId());
        }
        Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + !isPlayableAd() + StringDecoder.decode("") + isClickAllowed() + StringDecoder.decode("") + !isSkipAllowed());
        if (this.interactionType == 5 && isDownloadType() && isClickAllowed() && !isPlayableAd() && !isSkipAllowed()) {
            return false;
        }
        if (this.interactionType == 1 || this.interactionType == 2 || this.interactionType == 5) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless a download is pending and the callback is an AppDownloadController; in
     * that case it sets that controller to direct download.
     */
    private void pauseDownloadIfPending() {
        if (!this.downloadPending) {
            return;
        }
        if (!(this.downloadController instanceof AppDownloadController)) {
            return;
        }
        AppDownloadController appDownloadController = (AppDownloadController) this.downloadController;
        appDownloadController.setDirectDownload(true);
    }

    public void setDrawVideoListener(TTDrawFeedAd.DrawVideoListener drawVideoListener) {
        this.drawVideoListener = drawVideoListener;
    }

    /**
     * Notified after a local click, but only for playable ads.
     */
    private TTDrawFeedAd.DrawVideoListener drawVideoListener;

    public void setForceSendClick(boolean forceSendClick) {
        this.forceSendClick = forceSendClick;
    }

    /**
     * Same rule as AdClickHandler.isTagMatched; the result becomes the last openAd argument.
     */
    private boolean isDrawTagMatched(String adTag) {
        if (TextUtils.isEmpty(adTag)) {
            return false;
        }
        if (adTag.equals(StringDecoder.decode(""))) {
            return true;
        }
        return false;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    /**
     * Together with isPlayableAd, this is fixed at false here, which keeps the download-dialog
     * case in shouldInterceptClick open.
     */
    public boolean isSkipAllowed() {
        return false;
    }

    public boolean isPlayableAd() {
        return false;
    }

    @Override
    public void handleClick(View clickView, int deltaX, int deltaY, int pressX, int pressY) {
        // 2 marks this handler's touch data for the express listener.
        if (sendTouchInfo(2)) {
            return;
        }
        // shouldInterceptClick runs first, so the lazy load of interactionType happens on every
        // click.
        if (!shouldInterceptClick() || !isVideoClickArea(clickView) || downloadPending) {
            pauseDownloadIfPending();
            Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
            if (this.context == null) {
                this.context = AppContextHolder.getContext();
            }
            if (this.context == null) {
                return;
            }
            long downTime = this.downTime;
            long upTime = this.upTime;
            View primaryView = this.primaryViewRef == null ? null : this.primaryViewRef.get();
            View secondaryView = this.secondaryViewRef == null ? null : this.secondaryViewRef.get();
            this.clickInfo = buildClickInfo(deltaX, deltaY, pressX, pressY, downTime, upTime, primaryView, secondaryView, getExtraInfo());
            // The material type chooses the action and becomes the callback's type; an unknown
            // type becomes -1.
            int clickType = this.adInfo.getMaterialType();
            switch (clickType) {
                case 2:
                case 3:
                    // When a native ad is set or the click is forced, an extra report goes out
                    // before the open. With reportEnabled also true, one click therefore produces
                    // two reports.
                    if (this.nativeAd != null || this.forceSendClick) {
                        EventReporter.reportExtendedAd(this.context, StringDecoder.decode(""), this.adInfo, this.clickInfo, this.adTag, true, this.extraParams);
                    }
                    // The direct-open flag is set before openAd reads it. This path always passes
                    // the sourceType key and enable true, whatever MaterialConfig says.
                    AdClickDispatcher.setDirectOpen(true);
                    boolean clickSent = AdClickDispatcher.openAd(this.context, this.adInfo, this.sourceType, this.nativeAd, this.nativeExpressAd, this.splashAd, AdCommonUtils.getEventKey(this.sourceType), this.downloadController, true, this.extraParams, this.skipReport, isDrawTagMatched(this.adTag));
                    if (this.reportEnabled) {
                        EventReporter.reportExtendedAd(this.context, StringDecoder.decode(""), this.adInfo, this.clickInfo, this.adTag, clickSent, this.extraParams);
                    }
                    break;
                case 4:
                    // Opens the ad only when an ad object is set, the tag is not the decoded
                    // constant and the material is enabled. Otherwise the download callback gets
                    // the click, reported as success. With no callback either, nothing happens.
                    if ((this.nativeAd != null || this.nativeExpressAd != null || this.splashAd != null) && !StringDecoder.decode("").equals(this.adTag) && MaterialConfig.isEnabled(this.adInfo)) {
                        boolean clickSent2 = AdClickDispatcher.openAd(this.context, this.adInfo, this.sourceType, this.nativeAd, this.nativeExpressAd, this.splashAd, this.adTag, this.downloadController, true, this.extraParams, this.skipReport, isDrawTagMatched(this.adTag));
                        if (this.reportEnabled) {
                            EventReporter.reportExtendedAd(this.context, StringDecoder.decode(""), this.adInfo, this.clickInfo, this.adTag, clickSent2, this.extraParams);
                        }
                    } else if (this.downloadController != null) {
                        this.downloadController.onAdClick();
                        if (this.reportEnabled) {
                            EventReporter.reportExtendedAd(this.context, StringDecoder.decode(""), this.adInfo, this.clickInfo, this.adTag, true, this.extraParams);
                        }
                    }
                    break;
                case 5:
                    String eventTag = resolveActionLabel(this.adTag);
                    // The label report goes out only for tags that resolveActionLabel recognises.
                    // The URL-open result that follows is reported even when reportEnabled is
                    // false.
                    if (!TextUtils.isEmpty(eventTag)) {
                        EventReporter.reportExtendedAd(this.context, StringDecoder.decode(""), this.adInfo, this.clickInfo, eventTag, true, this.extraParams);
                    }
                    // Uses the clicked view's context rather than the handler's.
                    boolean openSuccess = AdCommonUtils.openUrl(clickView.getContext(), this.adInfo.getVideoUrl());
                    EventReporter.reportExtendedAd(this.context, StringDecoder.decode(""), this.adInfo, this.clickInfo, this.adTag, openSuccess, this.extraParams);
                    break;
                default:
                    clickType = -1;
                    break;
            }
            if (this.clickCallback != null) {
                this.clickCallback.onClicked(clickView, clickType);
            }
            // Both branches return; the listener is called only for playable ads.
            if (AdCommonUtils.isPlayableAd(this.adInfo) && this.drawVideoListener != null) {
                this.drawVideoListener.onClick();
                return;
            }
            return;
        }
        Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
        // On this path the express listener is already known to be null, so the base handler's own
        // sendTouchInfo(1) returns false and the click continues.
        super.handleClick(clickView, deltaX, deltaY, pressX, pressY);
    }

    /**
     * Two-step lookup: the hash code narrows the tag to one candidate, equals confirms it so that
     * colliding strings are ruled out, and c picks the label. 65535 means no match and gives an
     * empty label. Two tags (c 0 and 1) share a label.
     */
    private String resolveActionLabel(String adTag) {
        char c;
        switch (adTag.hashCode()) {
            case 1844104722:
                if (adTag.equals(StringDecoder.decode(""))) {
                    c = 4;
                    break;
                }
                c = 65535;
                break;
            case -1695837674:
                if (adTag.equals(StringDecoder.decode(""))) {
                    c = 2;
                    break;
                }
                c = 65535;
                break;
            case -712491894:
                if (adTag.equals(StringDecoder.decode(""))) {
                    c = 0;
                    break;
                }
                c = 65535;
                break;
            case 174971131:
                if (adTag.equals(StringDecoder.decode(""))) {
                    c = 5;
                    break;
                }
                c = 65535;
                break;
            case 1912999166:
                if (adTag.equals(StringDecoder.decode(""))) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
            case 2091589896:
                if (adTag.equals(StringDecoder.decode(""))) {
                    c = 3;
                    break;
                }
                c = 65535;
                break;
            default:
                c = 65535;
                break;
        }
        switch (c) {
            case 0:
            case 1:
                return StringDecoder.decode("");
            case 2:
                return StringDecoder.decode("");
            case 3:
                return StringDecoder.decode("");
            case 4:
                return StringDecoder.decode("");
            case 5:
                return StringDecoder.decode("");
            default:
                return "";
        }
    }

    public void setDownloadPending(boolean downloadPending) {
        this.downloadPending = downloadPending;
    }

}

/*
 * Builds the holder objects that describe a download task: attribution info, view settings and an
 * AdRequest, all taken from an AdModel. buildTaskBasic and buildTaskWithTag share most steps. Each
 * nests the tag, extras and model as DownloadAdData JSON in a payload, copies the key, image URL,
 * active state and slot id from the model, attaches a URI builder from DeviceInfoReporter and
 * applies its callback. Each also marks the request clickable in multi-process mode and adds CTA
 * info when the model has app info. They differ in where slotId comes from: the basic builder
 * takes it, with placement and subtitle, from the video click info, while the tagged builder takes
 * it from its argument and refuses an empty one.
 */
package com.bytedance.sdk.openadsdk.downloadnew.task;

import android.net.Uri;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.model.info.AdRequest;
import app.model.info.AttributionInfo;
import app.model.info.ViewSettings;
import app.download.sdk.engine.core.service.IncludedLabelBinding;

import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.ClickInfo;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.bytedance.sdk.openadsdk.network.DeviceInfoReporter;

import org.json.JSONObject;

import payload.CtaInfo;

public class DownloadTaskFactory {
    /**
     * Both the campaign id and the advertiser id take eventTag; the text and URL fields get fixed
     * strings from StringDecoder.
     */
    public static AttributionInfo.AttributionHolder buildTaskInfo(AdModel adModel, String eventTag) {
        final AttributionInfo.AttributionHolder holder = new AttributionInfo.AttributionHolder();
        holder.info.campaignId = eventTag;
        holder.info.advertiserId = eventTag;
        holder.info.title = StringDecoder.decode("");
        holder.info.iconUrl = StringDecoder.decode("");
        holder.info.description = StringDecoder.decode("");
        holder.info.landingUrl = StringDecoder.decode("");
        holder.info.clickUrl = StringDecoder.decode("");
        holder.info.visible = true;
        holder.info.tracked = false;
        return holder;
    }

    public static ViewSettings.SettingsHolder buildTaskConfig(AdModel adModel) {
        // A null model gives text size 1 and line spacing 0; otherwise they come from the show
        // mode and the close mode, and a non-empty web URL forces line spacing to 2, so close mode
        // 1 with a web URL gives 2.
        final int textSize = adModel == null ? 1 : adModel.getShowMode();
        int lineSpacing = adModel == null ? 0 : adModel.getCloseMode();
        if (adModel != null && !TextUtils.isEmpty(adModel.getWebUrl())) {
            lineSpacing = 2;
        }
        final ViewSettings.SettingsHolder holder = new ViewSettings.SettingsHolder();
        holder.settings.textSize = textSize;
        holder.settings.lineSpacing = lineSpacing;
        holder.settings.darkMode = true;
        holder.settings.nightMode = false;
        // With no interaction info, showTitle and showPageNumber keep the holder's defaults.
        if (adModel != null && adModel.getInteraction() != null) {
            holder.settings.showTitle = adModel.getInteraction().isShowCloseBtn();
            holder.settings.showPageNumber = adModel.getInteraction().isShowSkipBtn();
        }
        return holder;
    }

    public static AdRequest.AdRequestHolder buildTaskBasic(String eventTag, AdModel adModel, JSONObject extras) {
        // A null model yields an empty holder rather than null.
        if (adModel == null) {
            return new AdRequest.AdRequestHolder();
        }
        final JSONObject payload = new JSONObject();
        try {
            DownloadAdData adData = DownloadAdData.create()
                    .setEventTag(eventTag)
                    .setExtras(extras)
                    .setAdModel(adModel);
            // The DownloadAdData JSON is nested under a single key of the payload, which becomes
            // the request extras below.
            payload.put(StringDecoder.decode(""), adData.toJson());
        } catch (Exception ignored) {
        }
        final AdRequest.AdRequestHolder holder = new AdRequest.AdRequestHolder();
        // The unique key goes through Double and is truncated to a long here, while
        // buildTaskWithTag converts it with Long.valueOf.
        holder.request.timestamp = Double.valueOf(adModel.getUniqueKey()).longValue();
        holder.request.imageUrl = adModel.getImageInfo() == null ? null : adModel.getImageInfo().getUrl();
        holder.request.active = AdSdkManager.getInstance().isActive();
        // expired is set to the opposite of active, read from the same manager.
        holder.request.expired = !AdSdkManager.getInstance().isActive();
        holder.request.headline = adModel.getSlotId();
        holder.request.extras = payload;
        holder.request.enabled = true;
        holder.request.payload = new IncludedLabelBinding() {
            @Override
            public Uri getUri(String eventCategory, String eventLabel) {
                return DeviceInfoReporter.buildUri(eventCategory, eventLabel);
            }
        };
        DeviceInfoReporter.applyAdCallback(holder);
        // Without video click info, slotId, placement and subtitle stay at the holder's defaults.
        ClickInfo info = adModel.getVideoInfo();
        if (info != null) {
            holder.request.slotId = info.getClickId();
            holder.request.placement = info.getSourceUrl();
            holder.request.subtitle = info.getTargetUrl();
        }
        // clickable is set only in multi-process mode; otherwise it keeps its default.
        if (MultiProcessUtils.isMultiProcess()) {
            holder.request.clickable = true;
        }
        if (adModel.getAppInfo() != null) {
            final CtaInfo descriptionHolder = new CtaInfo(null, null, null);
            Long.valueOf(adModel.getUniqueKey()).longValue();
            descriptionHolder.iconUrl = adModel.getAppInfo().getUrl();
            adModel.getAdTitle();
            // App info type 2 on a non-video ad leaves the CTA id null; type 1 uses the app info
            // description; any other case, including type 2 on a video ad, uses the model's
            // description.
            if (adModel.getAppInfo().getType() != 2 || AdModel.isVideoType(adModel)) {
                if (adModel.getAppInfo().getType() == 1) {
                    descriptionHolder.id = adModel.getAppInfo().getDescription();
                } else {
                    descriptionHolder.id = adModel.getDescription();
                }
            }
            holder.request.ctaInfo = descriptionHolder;
        }
        return holder;
    }

    public static AdRequest.AdRequestHolder buildTaskWithTag(String slotId, String eventTag, AdModel adModel, JSONObject extras) {
        if (adModel == null) {
            return new AdRequest.AdRequestHolder();
        }
        // An empty slot id yields an empty holder, the same result as a null model.
        if (TextUtils.isEmpty(slotId)) {
            return new AdRequest.AdRequestHolder();
        }
        final JSONObject payload = new JSONObject();
        try {
            DownloadAdData adData = DownloadAdData.create()
                    .setEventTag(eventTag)
                    .setExtras(extras)
                    .setAdModel(adModel);
            payload.put(StringDecoder.decode(""), adData.toJson());
        } catch (Exception ignored) {
        }
        final AdRequest.AdRequestHolder holder = new AdRequest.AdRequestHolder();
        holder.request.timestamp = Long.valueOf(adModel.getUniqueKey());
        holder.request.imageUrl = adModel.getImageInfo() == null ? null : adModel.getImageInfo().getUrl();
        holder.request.active = AdSdkManager.getInstance().isActive();
        holder.request.expired = !AdSdkManager.getInstance().isActive();
        holder.request.headline = adModel.getSlotId();
        holder.request.extras = payload;
        // slotId comes from the argument here, and the video click info is not read, so placement
        // and subtitle keep their defaults.
        holder.request.slotId = slotId;
        holder.request.enabled = true;
        holder.request.payload = new IncludedLabelBinding() {
            @Override
            public Uri getUri(String eventCategory, String eventLabel) {
                return DeviceInfoReporter.buildUri(eventCategory, eventLabel);
            }
        };
        DeviceInfoReporter.applyAdCallback(holder);
        if (MultiProcessUtils.isMultiProcess()) {
            holder.request.clickable = true;
        }
        if (adModel.getAppInfo() != null) {
            final CtaInfo descriptionHolder = new CtaInfo(null, null, null);
            Long.valueOf(adModel.getUniqueKey()).longValue();
            descriptionHolder.iconUrl = adModel.getAppInfo().getUrl();
            adModel.getAdTitle();
            if (adModel.getAppInfo().getType() != 2 || AdModel.isVideoType(adModel)) {
                if (adModel.getAppInfo().getType() == 1) {
                    descriptionHolder.id = adModel.getAppInfo().getDescription();
                } else {
                    descriptionHolder.id = adModel.getDescription();
                }
            }
            holder.request.ctaInfo = descriptionHolder;
        }
        return holder;
    }
}

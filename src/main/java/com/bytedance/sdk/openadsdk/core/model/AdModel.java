/*
 * Holds the state of one ad: text fields, image and URL lists, click coordinates, tracking records
 * and several nested configuration objects, filled through setters and partly through
 * updateFromJson. Many getters return a fixed default when their nested config object (adConfig,
 * sizeConfig or styleConfig) is null, so callers get a usable value without a null check. toJson
 * turns the whole model into one JSONObject and reads each value through these getters, so the
 * defaults and the normalized sort order, scale and skip time appear in the output. equals and
 * hashCode depend only on uniqueKey and slotId. Setting either tracking record also prepares the
 * WebView settings and hands this model to WebResourceCache.
 */
package com.bytedance.sdk.openadsdk.core.model;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.core.widget.webview.WebViewSettings;
import com.bytedance.sdk.openadsdk.core.widget.webview.cache.WebResourceCache;
import com.bytedance.sdk.openadsdk.device.AdCommonUtils;
import com.bytedance.sdk.openadsdk.dislike.DislikeManager;
import com.bytedance.sdk.openadsdk.dislike.filter.DislikeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.text.StringAppender;
import app.crypto2.StringDecoder;

public class AdModel {
    private boolean cached;
    private boolean isPreloaded;
    /**
     * Written into the share section by toJson and changed only through setShowCount.
     */
    private int showCount = 0;
    /**
     * Starts at -1 and changes only through setImageCount; it is kept apart from the size of the
     * images list, and toJson writes it as stored.
     */
    private int imageCount = -1;
    private String logoUrl;
    private JSONObject rawJson;
    /**
     * Starts empty and grows only through addImage; getImages returns this same list, so changes
     * made by callers to that list change the model, isComplete and the image array in toJson.
     */
    private List<AdDataItem> images = new ArrayList<>();
    private String videoUrl;
    /**
     * The impression and click URL lists have no setters here and start empty, so toJson always
     * writes both arrays, even when they are empty.
     */
    private List<String> impressionUrl = new ArrayList<>();
    private List<String> clickUrl = new ArrayList<>();

    private String adTitle;
    private String headline;
    private String description;
    private String appName;
    private String brandName;
    private String sourceUrl;
    /**
     * Initialized from StringDecoder, and overwritten by setUniqueKey or updateFromJson; together
     * with slotId it is the whole identity used by equals and hashCode.
     */
    private String uniqueKey =
            StringDecoder.decode("");
    private String slotId;
    private int adType;
    /**
     * A countdown of 2, the default, makes getSkipTime return 0 whatever skipTime holds.
     */
    private int countdown = 2;
    private int skipTime = 0;
    private long timestamp;
    private int renderType;
    private int fullScreenMode = 0;
    private int dialogType = 0;
    /**
     * Kept as set and written into toJson output; no other method here reads it.
     */
    private int errorCode = -200;
    private boolean pureMode;
    private String shareText = "";
    private ClickInfo videoInfo;
    /**
     * Created up front, so toJson writes the click section unless setClickInfo(null) has been
     * called.
     */
    private ClickData clickInfo = new ClickData();
    private SwitchConfig interaction;
    private Map<String, Object> extraParams;
    private MaterialConfig materialConfig;
    private DispatchHelper adConfig;
    private DislikeInfo dislikeInfo;
    private TrackingInfo openTrack;
    private TrackingInfo closeTrack;
    private AdAppInfo appInfo;
    private RequestConfig videoConfig;
    private AdDataItem imageInfo;
    private String packageTag;
    private String webUrl;
    private ExceptionLogger endCard;
    private AdSlot adSlot;
    private int materialType;
    public String adLabel;
    private int fillType = 1;
    /**
     * getSortOrder resets any value other than 2 to 1, so only 1 and 2 are ever returned.
     */
    private int sortOrder = 1;
    /**
     * getScale replaces a value of zero or below with 100, and getSkipTime compares the result
     * with 100.
     */
    private float scale = 100.0F;
    private int adStyle = 1;
    private int bannerPosition;
    private int adVisibility = 0;
    private ColorPickerDialog sizeConfig;
    private TaskQueue styleConfig;
    private int targetType = 0;
    private int interactionMode;
    private JSONObject configJson;
    private int subType = 0;
    private int subState = 1;
    /**
     * isLoaded treats only the value 1 as loaded.
     */
    private int loadStatus = 0;
    private int pageCount = 0;
    private boolean playableShown = false;
    private int adPosition = 1;

    /**
     * Static and null-safe: a null model gives false instead of throwing.
     */
    public static boolean isLoaded(
            AdModel model) {
        return model != null && model.getLoadStatus() == 1;
    }

    /**
     * Only ad types 5 and 15 count, so type 4, the multi-image case in isComplete, gives false.
     */
    public static boolean isVideoType(
            AdModel model) {
        if (model == null) {
            return false;
        } else {
            return model.getAdType() == 5 || model.getAdType() == 15;
        }
    }

    /**
     * Reads an int flag from the model's config JSON; optInt gives 0 when the key is missing or
     * not numeric, so only a stored 1 enables it. A null model or null config JSON throws inside
     * the try, and the catch logs the error and returns false.
     */
    public static boolean isExtraEnabled(
            AdModel model) {
        boolean enabled;
        try {
            enabled = model.getConfigJson()
                    .optInt(
                            StringDecoder.decode(""))
                    == 1;
        } catch (Exception e) {
            String tag = StringDecoder.decode("");
            StringAppender.logError("", new StringBuilder(), e, tag);
            enabled = false;
        }

        return enabled;
    }

    /**
     * Needs both the model and its video config to be non-null; otherwise false without calling
     * getMode.
     */
    public static boolean isVideoConfigOn(
            AdModel model) {
        return model != null && model.videoConfig != null
                ? model.videoConfig.getMode() == 1
                : false;
    }

    /**
     * This getter and the adConfig getters after it return a fixed fallback when adConfig is null:
     * delay 0, then style, close and skip type 1.
     */
    public int getDelayTime() {
        return this.adConfig == null ? 0 : this.adConfig.getDelayTime();
    }

    public int getStyleType() {
        return this.adConfig == null ? 1 : this.adConfig.getStyleType();
    }

    public int getCloseType() {
        return this.adConfig == null ? 1 : this.adConfig.getCloseType();
    }

    public int getSkipType() {
        return this.adConfig == null ? 1 : this.adConfig.getSkipType();
    }

    /**
     * The size getters fall back when sizeConfig is null: mode 1, empty label, icon 50 wide and 56
     * high, image 236 wide and 82 high.
     */
    public int getSizeMode() {
        return this.sizeConfig == null ? 1 : this.sizeConfig.getSizeMode();
    }

    public String getSizeLabel() {
        return this.sizeConfig == null ? "" : this.sizeConfig.getSizeLabel();
    }

    public int getIconWidth() {
        return this.sizeConfig == null ? 50 : this.sizeConfig.getIconWidth();
    }

    public int getImageWidth() {
        return this.sizeConfig == null ? 236 : this.sizeConfig.getImageWidth();
    }

    public int getImageHeight() {
        return this.sizeConfig == null ? 82 : this.sizeConfig.getImageHeight();
    }

    public int getIconHeight() {
        return this.sizeConfig == null ? 56 : this.sizeConfig.getIconHeight();
    }

    /**
     * The style getters fall back when styleConfig is null: title size 72, description size 54,
     * button 126 by 71 and an empty button text.
     */
    public int getTitleSize() {
        return this.styleConfig == null ? 72 : this.styleConfig.getTitleSize();
    }

    public int getDescSize() {
        return this.styleConfig == null ? 54 : this.styleConfig.getDescSize();
    }

    public int getButtonWidth() {
        return this.styleConfig == null ? 126 : this.styleConfig.getButtonWidth();
    }

    public int getButtonHeight() {
        return this.styleConfig == null ? 71 : this.styleConfig.getButtonHeight();
    }

    public String getButtonText() {
        return this.styleConfig == null ? "" : this.styleConfig.getButtonText();
    }

    public AdModel.TrackingInfo getOpenTrack() {
        return this.openTrack;
    }

    public AdModel.TrackingInfo getCloseTrack() {
        return this.closeTrack;
    }

    public DispatchHelper getAdConfig() {
        return this.adConfig;
    }

    public TaskQueue getStyleConfig() {
        return this.styleConfig;
    }

    public ExceptionLogger getEndCard() {
        return this.endCard;
    }

    public String getAppName() {
        return this.appName;
    }

    public RequestConfig getVideoConfig() {
        return this.videoConfig;
    }

    public String getHeadline() {
        return this.headline;
    }

    public int getMaterialType() {
        return this.materialType;
    }

    public AdDataItem getImageInfo() {
        return this.imageInfo;
    }

    public String getDescription() {
        return this.description;
    }

    public int getLoadStatus() {
        return this.loadStatus;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAdSlot(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void setVideoInfo(ClickInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setEndCard(ExceptionLogger endCard) {
        this.endCard = endCard;
    }

    public void setClickInfo(ClickData clickInfo) {
        this.clickInfo = clickInfo;
    }

    public void setAppInfo(AdAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setAdConfig(DispatchHelper adConfig) {
        this.adConfig = adConfig;
    }

    public void setInteraction(SwitchConfig interaction) {
        this.interaction = interaction;
    }

    public void setImageInfo(AdDataItem imageInfo) {
        this.imageInfo = imageInfo;
    }

    /**
     * The track is stored before the two calls below, so the model passed to WebResourceCache
     * already carries it; every call repeats the WebView preparation and the cache registration.
     */
    public void setOpenTrack(AdModel.TrackingInfo openTrack) {
        this.openTrack = openTrack;
        WebViewSettings.getInstance().prepare();
        WebResourceCache.storeRequest(this);
    }

    public void setMaterialConfig(MaterialConfig materialConfig) {
        this.materialConfig = materialConfig;
    }

    public void setSizeConfig(ColorPickerDialog sizeConfig) {
        this.sizeConfig = sizeConfig;
    }

    public void setStyleConfig(TaskQueue styleConfig) {
        this.styleConfig = styleConfig;
    }

    public void setVideoConfig(RequestConfig videoConfig) {
        this.videoConfig = videoConfig;
    }

    public void setDislikeInfo(DislikeInfo dislikeInfo) {
        this.dislikeInfo = dislikeInfo;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    public void setRawJson(JSONObject rawJson) {
        this.rawJson = rawJson;
    }

    public void setPureMode(boolean pureMode) {
        this.pureMode = pureMode;
    }

    /**
     * True only for target type 1; the default of 0 gives false.
     */
    public boolean isTargetEnabled() {
        return this.getTargetType() == 1;
    }

    public int getTargetType() {
        return this.targetType;
    }

    public String getAdLabel() {
        return this.adLabel;
    }

    public int getAdPosition() {
        return this.adPosition;
    }

    public int getSubType() {
        return this.subType;
    }

    public int getSubState() {
        return this.subState;
    }

    public DislikeInfo getDislikeInfo() {
        DislikeManager.getInstance();
        return this.dislikeInfo;
    }

    public String getPackageTag() {
        return this.packageTag;
    }

    /**
     * Normalizes and stores at the same time: after setSortOrder(0), this returns 1 and the field
     * now holds 1, while setSortOrder(2) keeps 2.
     */
    public int getSortOrder() {
        if (this.sortOrder != 2) {
            this.sortOrder = 1;
        }

        return this.sortOrder;
    }

    /**
     * Also writes back: after setScale(-5), the first call stores and returns 100, so getSkipTime
     * treats the model as if its scale were 100.
     */
    public float getScale() {
        if (this.scale <= 0.0F) {
            this.scale = 100.0F;
        }

        return this.scale * 1000.0F / 1000.0F;
    }

    // Every image must be valid; ad type 4 also needs at least three images.
    public boolean isComplete() {
        if (this.images.isEmpty()) {
            return false;
        } else if (this.adType == 4 && this.images.size() < 3) {
            return false;
        } else {
            // The do-while returns true once the iterator is used up and false at the first
            // invalid item. For example, type 4 with three valid images gives true, while type 4
            // with two images stops at the size check before any item is tested.
            Iterator<AdDataItem> iterator = this.images.iterator();

            AdDataItem item;
            do {
                if (!iterator.hasNext()) {
                    return true;
                }

                item = iterator.next();
            } while (item.isValid());

            return false;
        }
    }

    /**
     * Falls back to -1 without adConfig, unlike the other adConfig getters, whose fallbacks are 0,
     * 1 or 300.
     */
    public int getRenderMode() {
        return this.adConfig == null ? -1 : this.adConfig.getRenderMode();
    }

    /**
     * Calls getDislikeInfo twice; false when no dislike info is set.
     */
    public boolean isDislikeEnabled() {
        return this.getDislikeInfo() != null
                ? this.getDislikeInfo().isFullScreen()
                : false;
    }

    /**
     * The slot id is passed to AdCommonUtils.getJsonIntValue, and only the results 3 and 6 count.
     */
    public boolean isDownloadApp() {
        int value = AdCommonUtils.getJsonIntValue(
                this.getSlotId());
        return value == 3 || value == 6;
    }

    /**
     * Every put sits inside one try block, so the first exception stops the output at that point
     * and the object is returned with only the keys written before it; nothing is logged. Each key
     * comes from StringDecoder.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put(
                    StringDecoder.decode(""),
                    this.getMaterialType());
            json.put(
                    StringDecoder.decode(""),
                    this.getDescription());
            json.put(
                    StringDecoder.decode(""),
                    this.getLoadStatus());
            json.put(
                    StringDecoder.decode(""),
                    this.getImageCount());
            json.put(
                    StringDecoder.decode(""),
                    this.getLogoUrl());
            json.put(
                    StringDecoder.decode(""),
                    this.getRawJson());
            json.put(
                    StringDecoder.decode(""),
                    this.getUniqueKey());
            json.put(
                    StringDecoder.decode(""),
                    this.getHeadline());
            json.put(
                    StringDecoder.decode(""),
                    this.getAdLabel());
            // pureMode is written as a boolean, while the skip value below comes from getSkipTime,
            // so it is 0 unless its scale and countdown conditions hold.
            json.put(
                    StringDecoder.decode(""),
                    this.isPureMode());
            json.put(
                    StringDecoder.decode(""),
                    this.getSkipTime());
            json.put(
                    StringDecoder.decode(""),
                    this.getErrorCode());
            json.put(
                    StringDecoder.decode(""),
                    this.getFullScreenMode());
            json.put(
                    StringDecoder.decode(""),
                    this.getAdStyle());
            json.put(
                    StringDecoder.decode(""),
                    this.getBannerPosition());
            json.put(
                    StringDecoder.decode(""),
                    this.getCountdown());
            // The share section is nested under its own key and holds the share text and the show
            // count.
            JSONObject shareJson = new JSONObject();
            shareJson.put(
                    StringDecoder.decode(""),
                    this.getShareText());
            shareJson.put(
                    StringDecoder.decode(""),
                    this.getShowCount());
            json.put(
                    StringDecoder.decode(""),
                    shareJson);
            // The single image section is written only when the URL is neither null nor empty,
            // which TextUtils.isEmpty checks together.
            AdDataItem imageInfo = this.getImageInfo();
            if (imageInfo != null && !TextUtils.isEmpty(imageInfo.getUrl())) {
                JSONObject imageJson = new JSONObject();
                imageJson.put(
                        StringDecoder.decode(""),
                        imageInfo.getUrl());
                imageJson.put(
                        StringDecoder.decode(""),
                        imageInfo.getWidth());
                imageJson.put(
                        StringDecoder.decode(""),
                        imageInfo.getHeight());
                json.put(
                        StringDecoder.decode(""),
                        imageJson);
            }

            // configJson is put as the same object, so later changes to it also show in this
            // output.
            JSONObject configJson = this.getConfigJson();
            if (configJson != null) {
                json.put(
                        StringDecoder.decode(""),
                        configJson);
            }

            // The six touch values are copied as they are from the ClickData fields.
            ClickData clickData = this.getClickInfo();
            if (clickData != null) {
                JSONObject clickJson = new JSONObject();
                clickJson.put(
                        StringDecoder.decode(""),
                        clickData.downX);
                clickJson.put(
                        StringDecoder.decode(""),
                        clickData.downY);
                clickJson.put(
                        StringDecoder.decode(""),
                        clickData.upX);
                clickJson.put(
                        StringDecoder.decode(""),
                        clickData.upY);
                clickJson.put(
                        StringDecoder.decode(""),
                        clickData.downTime);
                clickJson.put(
                        StringDecoder.decode(""),
                        clickData.upTime);
                json.put(
                        StringDecoder.decode(""),
                        clickJson);
            }

            // The slot is turned to JSON by AdSlot itself and skipped when no slot is set.
            AdSlot slot = this.getAdSlot();
            if (slot != null) {
                json.put(
                        StringDecoder.decode(""),
                        slot.toJsonObj());
            }

            List<AdDataItem> imageList = this.getImages();
            if (imageList != null) {
                JSONArray imageArray = new JSONArray();

                JSONObject itemJson;
                // The loop's update clause appends each finished item object before the next item
                // is read. A null element in images throws at getUrl and stops the rest of toJson.
                for (Iterator<AdDataItem> imageIterator = imageList.iterator(); imageIterator.hasNext(); imageArray.put(itemJson)) {
                    AdDataItem item = imageIterator.next();
                    itemJson = new JSONObject();
                    itemJson.put(
                            StringDecoder.decode(""),
                            item.getUrl());
                    itemJson.put(
                            StringDecoder.decode(""),
                            item.getWidth());
                    itemJson.put(
                            StringDecoder.decode(""),
                            item.getHeight());
                    itemJson.put(
                            StringDecoder.decode(""),
                            item.getSize());
                    itemJson.put(
                            StringDecoder.decode(""),
                            item.getType());
                }

                json.put(
                        StringDecoder.decode(""),
                        imageArray);
            }

            // The urls variable is reused for the click list below; both arrays copy the strings
            // in list order.
            List<String> urls = this.getImpressionUrls();
            if (urls != null) {
                JSONArray urlArray = new JSONArray();

                for (String url : urls) {
                    urlArray.put(url);
                }

                json.put(
                        StringDecoder.decode(""),
                        urlArray);
            }

            urls = this.getClickUrls();
            if (urls != null) {
                JSONArray urlArray = new JSONArray();

                for (String url : urls) {
                    urlArray.put(url);
                }

                json.put(
                        StringDecoder.decode(""),
                        urlArray);
            }

            // getSortOrder and getScale normalize and store their fields, so calling toJson can
            // change sortOrder and scale.
            json.put(
                    StringDecoder.decode(""),
                    this.getVideoUrl());
            json.put(
                    StringDecoder.decode(""),
                    this.getAdTitle());
            json.put(
                    StringDecoder.decode(""),
                    this.getBrandName());
            json.put(
                    StringDecoder.decode(""),
                    this.getSlotId());
            json.put(
                    StringDecoder.decode(""),
                    this.getAdType());
            json.put(
                    StringDecoder.decode(""),
                    this.getInteractionMode());
            json.put(
                    StringDecoder.decode(""),
                    this.getSourceUrl());
            json.put(
                    StringDecoder.decode(""),
                    this.getFillType());
            json.put(
                    StringDecoder.decode(""),
                    this.getPageCount());
            json.put(
                    StringDecoder.decode(""),
                    this.getDialogType());
            json.put(
                    StringDecoder.decode(""),
                    this.getSortOrder());
            json.put(
                    StringDecoder.decode(""),
                    this.getScale());
            // sectionJson is reused for the app info section below; each section is added only
            // when its source object is non-null.
            ClickInfo videoInfo = this.getVideoInfo();
            JSONObject sectionJson;
            if (videoInfo != null) {
                sectionJson = new JSONObject();
                sectionJson.put(
                        StringDecoder.decode(""),
                        videoInfo.getSourceUrl());
                sectionJson.put(
                        StringDecoder.decode(""),
                        videoInfo.getTargetUrl());
                sectionJson.put(
                        StringDecoder.decode(""),
                        videoInfo.getClickId());
                sectionJson.put(
                        StringDecoder.decode(""),
                        videoInfo.getTitle());
                sectionJson.put(
                        StringDecoder.decode(""),
                        videoInfo.getIconUrl());
                sectionJson.put(
                        StringDecoder.decode(""),
                        videoInfo.getAppName());
                sectionJson.put(
                        StringDecoder.decode(""),
                        videoInfo.getExtra());
                json.put(
                        StringDecoder.decode(""),
                        sectionJson);
            }

            // The interaction settings write their own JSON through SwitchConfig.toJson.
            SwitchConfig interaction = this.getInteraction();
            if (interaction != null) {
                json.put(
                        StringDecoder.decode(""),
                        interaction.toJson());
            }

            AdAppInfo appInfo = this.getAppInfo();
            if (appInfo != null) {
                sectionJson = new JSONObject();
                sectionJson.put(
                        StringDecoder.decode(""),
                        appInfo.getAppName());
                sectionJson.put(
                        StringDecoder.decode(""),
                        appInfo.getPackageName());
                sectionJson.put(
                        StringDecoder.decode(""),
                        appInfo.getDownloadUrl());
                json.put(
                        StringDecoder.decode(""),
                        sectionJson);
            }

            // Dislike info and material config write straight into the top-level object instead of
            // a nested section, so keys they write can replace keys put above or be replaced by
            // keys put below.
            if (this.getDislikeInfo() != null) {
                this.getDislikeInfo().writeToJson(json);
            }

            if (this.getMaterialConfig() != null) {
                this.getMaterialConfig().fillJson(json);
            }
            json.put(
                    StringDecoder.decode(""),
                    this.getRenderType());
            json.put(
                    StringDecoder.decode(""),
                    this.getTimestamp());
            // The video config, like the interaction settings, is turned into JSON by its own
            // toJson.
            RequestConfig videoConfig = this.getVideoConfig();
            if (videoConfig != null) {
                json.put(
                        StringDecoder.decode(""),
                        videoConfig.toJson());
            }

            // The display section is always written; with a null adConfig it holds only the
            // fallback values of the getters, such as play timeout 300 and render mode -1.
            JSONObject displayJson = new JSONObject();
            displayJson.put(
                    StringDecoder.decode(""),
                    this.getShowMode());
            displayJson.put(
                    StringDecoder.decode(""),
                    this.getCloseMode());
            displayJson.put(
                    StringDecoder.decode(""),
                    this.getRenderMode());
            displayJson.put(
                    StringDecoder.decode(""),
                    this.getDisplayType());
            displayJson.put(
                    StringDecoder.decode(""),
                    this.getState());
            displayJson.put(
                    StringDecoder.decode(""),
                    this.getPlayTimeout());
            displayJson.put(
                    StringDecoder.decode(""),
                    this.getClickMode());
            displayJson.put(
                    StringDecoder.decode(""),
                    this.getDelayTime());
            displayJson.put(
                    StringDecoder.decode(""),
                    this.getStyleType());
            displayJson.put(
                    StringDecoder.decode(""),
                    this.getCloseType());
            displayJson.put(
                    StringDecoder.decode(""),
                    this.getSkipType());
            json.put(
                    StringDecoder.decode(""),
                    displayJson);
            json.put(
                    StringDecoder.decode(""),
                    this.getAdVisibility());
            json.put(
                    StringDecoder.decode(""),
                    this.getTargetType());
            // The size and style sections are always written, using the getter fallbacks when
            // sizeConfig or styleConfig is null.
            String sizeKey = StringDecoder.decode("");
            JSONObject sizeJson = new JSONObject();
            sizeJson.put(
                    StringDecoder.decode(""),
                    this.getSizeMode());
            sizeJson.put(
                    StringDecoder.decode(""),
                    this.getSizeLabel());
            sizeJson.put(
                    StringDecoder.decode(""),
                    this.getIconWidth());
            sizeJson.put(
                    StringDecoder.decode(""),
                    this.getImageWidth());
            sizeJson.put(
                    StringDecoder.decode(""),
                    this.getImageHeight());
            sizeJson.put(
                    StringDecoder.decode(""),
                    this.getIconHeight());
            json.put(
                    sizeKey,
                    sizeJson);
            String styleKey = StringDecoder.decode("");
            JSONObject styleJson = new JSONObject();
            styleJson.put(
                    StringDecoder.decode(""),
                    this.getTitleSize());
            styleJson.put(
                    StringDecoder.decode(""),
                    this.getButtonText());
            styleJson.put(
                    StringDecoder.decode(""),
                    this.getButtonWidth());
            styleJson.put(
                    StringDecoder.decode(""),
                    this.getButtonHeight());
            styleJson.put(
                    StringDecoder.decode(""),
                    this.getDescSize());
            json.put(
                    styleKey,
                    styleJson);
            // Each map entry is copied into a nested object by key; for org.json, a null value
            // given to put removes that key instead of storing it.
            if (this.getExtraParams() != null) {
                JSONObject extraJson = new JSONObject();
                Set<Map.Entry<String, Object>> entries = this.getExtraParams().entrySet();
                if (entries != null && !entries.isEmpty()) {
                    Iterator<Map.Entry<String, Object>> entryIterator = entries.iterator();

                    while (entryIterator.hasNext()) {
                        Map.Entry<String, Object> entry = entryIterator.next();
                        extraJson.put(entry.getKey(), entry.getValue());
                    }
                }

                json.put(
                        StringDecoder.decode(""),
                        extraJson);
            }

            json.put(
                    StringDecoder.decode(""),
                    this.getAdPosition());
            // Only the seven event fields are written; the record's id, hash, data and version are
            // left out. The closing record below uses the same layout.
            AdModel.TrackingInfo track = this.getOpenTrack();
            if (track != null) {
                JSONObject openJson = new JSONObject();
                openJson.put(
                        StringDecoder.decode(""),
                        track.getEventName());
                openJson.put(
                        StringDecoder.decode(""),
                        track.getTrackUrl());
                openJson.put(
                        StringDecoder.decode(""),
                        track.getEventType());
                openJson.put(
                        StringDecoder.decode(""),
                        track.getEventTime());
                openJson.put(
                        StringDecoder.decode(""),
                        track.getEventExtra());
                openJson.put(
                        StringDecoder.decode(""),
                        track.getEventId());
                openJson.put(
                        StringDecoder.decode(""),
                        track.getEventTag());
                json.put(
                        StringDecoder.decode(""),
                        openJson);
            }

            track = this.getCloseTrack();
            if (track != null) {
                JSONObject closeJson = new JSONObject();
                closeJson.put(
                        StringDecoder.decode(""),
                        track.getEventName());
                closeJson.put(
                        StringDecoder.decode(""),
                        track.getTrackUrl());
                closeJson.put(
                        StringDecoder.decode(""),
                        track.getEventType());
                closeJson.put(
                        StringDecoder.decode(""),
                        track.getEventTime());
                closeJson.put(
                        StringDecoder.decode(""),
                        track.getEventExtra());
                closeJson.put(
                        StringDecoder.decode(""),
                        track.getEventId());
                closeJson.put(
                        StringDecoder.decode(""),
                        track.getEventTag());
                json.put(
                        StringDecoder.decode(""),
                        closeJson);
            }

            json.put(
                    StringDecoder.decode(""),
                    this.getWebUrl());
            json.put(
                    StringDecoder.decode(""),
                    this.isPlayableShown());
            // The end card section holds its title, description, button text, icon and image URLs
            // and landing URL.
            ExceptionLogger endCard = this.getEndCard();
            if (endCard != null) {
                JSONObject endCardJson = new JSONObject();
                endCardJson.put(
                        StringDecoder.decode(""),
                        endCard.getTitle());
                endCardJson.put(
                        StringDecoder.decode(""),
                        endCard.getDescription());
                endCardJson.put(
                        StringDecoder.decode(""),
                        endCard.getButtonText());
                endCardJson.put(
                        StringDecoder.decode(""),
                        endCard.getIconUrl());
                endCardJson.put(
                        StringDecoder.decode(""),
                        endCard.getImageUrl());
                endCardJson.put(
                        StringDecoder.decode(""),
                        endCard.getLandingUrl());
                json.put(
                        StringDecoder.decode(""),
                        endCardJson);
            }

            // subType and subState are written together as one nested section.
            JSONObject subJson = new JSONObject();
            subJson.put(
                    StringDecoder.decode(""),
                    this.getSubType());
            subJson.put(
                    StringDecoder.decode(""),
                    this.getSubState());
            json.put(
                    StringDecoder.decode(""),
                    subJson);
            // The package tag is the last key, so it is dropped whenever any earlier put throws.
            json.put(
                    StringDecoder.decode(""),
                    this.getPackageTag());
        } catch (Exception e) {
        }

        return json;
    }

    public boolean isPlayableShown() {
        return this.playableShown;
    }

    public int getImageCount() {
        return this.imageCount;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public JSONObject getRawJson() {
        return this.rawJson;
    }

    public List<AdDataItem> getImages() {
        return this.images;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public List<String> getImpressionUrls() {
        return this.impressionUrl;
    }

    public List<String> getClickUrls() {
        return this.clickUrl;
    }

    public String getAdTitle() {
        return this.adTitle;
    }

    public String getBrandName() {
        return this.brandName;
    }

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public String getUniqueKey() {
        return this.uniqueKey;
    }

    public ClickInfo getVideoInfo() {
        return this.videoInfo;
    }

    public SwitchConfig getInteraction() {
        return this.interaction;
    }

    public AdAppInfo getAppInfo() {
        return this.appInfo;
    }

    public String getSlotId() {
        return this.slotId;
    }

    public int getAdType() {
        return this.adType;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getRenderType() {
        return this.renderType;
    }

    public boolean isPureMode() {
        return this.pureMode;
    }

    public boolean isPreloaded() {
        return this.isPreloaded;
    }

    public boolean isCached() {
        return this.cached;
    }

    public Map<String, Object> getExtraParams() {
        return this.extraParams;
    }

    public JSONObject getConfigJson() {
        return this.configJson;
    }

    public String getWebUrl() {
        return this.webUrl;
    }

    public int getAdVisibility() {
        return this.adVisibility;
    }

    public boolean isAdVisible() {
        return this.getAdVisibility() == 1;
    }

    public String getShareText() {
        return this.shareText;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    /**
     * No null check: a null image added here makes isComplete throw at isValid and stops toJson at
     * the image array.
     */
    public void addImage(AdDataItem image) {
        this.images.add(image);
    }

    /**
     * Same side effects as setOpenTrack: the field is set first, then the WebView settings are
     * prepared and this model goes to WebResourceCache.
     */
    public void setCloseTrack(AdModel.TrackingInfo closeTrack) {
        this.closeTrack = closeTrack;
        WebViewSettings.getInstance().prepare();
        WebResourceCache.storeRequest(this);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setConfigJson(JSONObject configJson) {
        this.configJson = configJson;
    }

    public void setPreloaded(boolean preloaded) {
        this.isPreloaded = preloaded;
    }

    public int getShowCount() {
        return this.showCount;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    /**
     * A null argument leaves the model as it is. Otherwise materialType becomes 4, uniqueKey and
     * headline are replaced, and videoInfo is replaced with a new ClickInfo holding three strings;
     * optString gives an empty string for a missing key, so none of these become null. All other
     * fields stay unchanged.
     */
    public void updateFromJson(JSONObject json) {
        if (json != null) {
            this.materialType = 4;
            this.uniqueKey = json
                    .optString(
                            StringDecoder.decode(""));
            this.headline = json
                    .optString(
                            StringDecoder.decode(""));
            this.videoInfo = new ClickInfo();
            this.videoInfo
                    .setTargetUrl(
                            json
                                    .optString(
                                            StringDecoder.decode("")));
            this.videoInfo
                    .setSourceUrl(
                            json
                                    .optString(
                                            StringDecoder.decode("")));
            this.videoInfo
                    .setClickId(
                            json
                                    .optString(
                                            StringDecoder.decode("")));
        }
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public int getCountdown() {
        return this.countdown;
    }

    public void setFullScreenMode(int fullScreenMode) {
        this.fullScreenMode = fullScreenMode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPlayableShown(boolean playableShown) {
        this.playableShown = playableShown;
    }

    public int getFullScreenMode() {
        return this.fullScreenMode;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * Only objects of exactly the same class can be equal, so a subclass instance never equals an
     * AdModel. This model's uniqueKey and slotId must be non-null, because both are dereferenced
     * on this side.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && this.getClass() == other.getClass()) {
            AdModel model = (AdModel) other;
            return this.uniqueKey.equals(model.uniqueKey)
                    && this.slotId.equals(model.slotId);
        } else {
            return false;
        }
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isFullScreen() {
        return this.fullScreenMode == 1;
    }

    public MaterialConfig getMaterialConfig() {
        return this.materialConfig;
    }

    public void setFillType(int fillType) {
        this.fillType = fillType;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public int getDialogType() {
        return this.dialogType;
    }

    public void setSkipTime(int skipTime) {
        this.skipTime = skipTime;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    /**
     * Uses the same two fields as equals; for example, key hash 1 and slot hash 2 give 31 * 1 + 2
     * = 33. Both fields must be non-null before the model goes into a hash-based collection.
     */
    @Override
    public int hashCode() {
        int keyHash = this.uniqueKey.hashCode();
        return 31 * keyHash + this.slotId.hashCode();
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public void setInteractionMode(int interactionMode) {
        this.interactionMode = interactionMode;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public int getFillType() {
        return this.fillType;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    /**
     * Returns skipTime only when the normalized scale is exactly 100 and the countdown is not 2.
     * With the defaults (scale 100, countdown 2) this gives 0; with scale 100, countdown 3 and
     * skipTime 5 it gives 5; with scale 80 it gives 0 again.
     */
    public int getSkipTime() {
        return this.getScale() == 100.0F && this.getCountdown() != 2
                ? this.skipTime
                : 0;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public ClickData getClickInfo() {
        return this.clickInfo;
    }

    public void setBannerPosition(int bannerPosition) {
        this.bannerPosition = bannerPosition;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public AdSlot getAdSlot() {
        return this.adSlot;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public void setAdLabel(String adLabel) {
        this.adLabel = adLabel;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setPackageTag(String packageTag) {
        this.packageTag = packageTag;
    }

    /**
     * Like isCloseOn and isClickEnabled below, this tests an adConfig value for 1; with no
     * adConfig, display type and state fall back to 0, so both give false.
     */
    public boolean isDisplayed() {
        return this.getDisplayType() == 1;
    }

    public int getDisplayType() {
        return this.adConfig == null ? 0 : this.adConfig.getDisplayType();
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public boolean isCloseOn() {
        return this.getState() == 1;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public int getState() {
        return this.adConfig == null ? 0 : this.adConfig.getState();
    }

    public void setAdVisibility(int adVisibility) {
        this.adVisibility = adVisibility;
    }

    /**
     * A null adConfig gives a play timeout of 300.
     */
    public int getPlayTimeout() {
        return this.adConfig == null ? 300 : this.adConfig.getPlayTimeout();
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public int getInteractionMode() {
        return this.interactionMode;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getAdStyle() {
        return this.adStyle;
    }

    public void setSubState(int subState) {
        this.subState = subState;
    }

    public int getBannerPosition() {
        return this.bannerPosition;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * The click mode falls back to 1, so this returns true while adConfig is null.
     */
    public boolean isClickEnabled() {
        return this.getClickMode() == 1;
    }

    public int getClickMode() {
        return this.adConfig == null ? 1 : this.adConfig.getClickMode();
    }

    /**
     * Without adConfig, the show mode is 1 and the close mode is 0.
     */
    public int getShowMode() {
        return this.adConfig == null ? 1 : this.adConfig.getShowMode();
    }

    public int getCloseMode() {
        return this.adConfig == null ? 0 : this.adConfig.getCloseMode();
    }

    /**
     * A plain holder for one tracking record. id, hash, data and version have getters but no
     * setters here, so within this class they keep their initial null; only the seven event fields
     * can be set, and only they are written by AdModel.toJson.
     */
    public static class TrackingInfo {
        private String id;
        private String hash;
        private String data;
        private String version;
        private String eventName;
        private String trackUrl;
        private String eventType;
        private String eventTime;
        private String eventExtra;
        private String eventId;
        private String eventTag;

        public String getId() {
            return id;
        }

        public String getHash() {
            return hash;
        }

        public String getData() {
            return data;
        }

        public String getVersion() {
            return version;
        }

        public String getEventId() {
            return this.eventId;
        }

        public String getEventName() {
            return this.eventName;
        }

        public String getTrackUrl() {
            return this.trackUrl;
        }

        public String getEventType() {
            return this.eventType;
        }

        public String getEventTime() {
            return this.eventTime;
        }

        public String getEventExtra() {
            return this.eventExtra;
        }

        public String getEventTag() {
            return this.eventTag;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public void setTrackUrl(String trackUrl) {
            this.trackUrl = trackUrl;
        }

        public void setEventType(String eventType) {
            this.eventType = eventType;
        }

        public void setEventTime(String eventTime) {
            this.eventTime = eventTime;
        }

        public void setEventExtra(String eventExtra) {
            this.eventExtra = eventExtra;
        }

        public void setEventTag(String eventTag) {
            this.eventTag = eventTag;
        }
    }
}

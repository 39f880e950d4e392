/*
 * An immutable snapshot of how an ad was rendered: image, video, card and icon sizes, page
 * dimensions, timing, play flags, a template id and a map of touch records. It is assembled
 * through AdRenderInfoBuilder and serialized by toJson. The builder's setters store values
 * directly, and the private constructor assigns each one through the builder's static getters, so
 * the arrays and the SparseArray are shared by reference, not copied. toJson writes a size pair
 * only when its array has exactly two entries, and it nests the non-null touch records with the
 * version.
 */
package com.bytedance.sdk.openadsdk.core.model;

import android.util.SparseArray;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.core.click.TouchClickListener;

import app.crypto2.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdRenderInfo {
    /**
     * An int code copied unchanged into the JSON; this class gives its value no meaning.
     */
    private final int adType;
    private final int[] cardSize;
    private final int duration;
    /**
     * Both times are kept as long values and written as numbers, with no check that startTime
     * comes before endTime.
     */
    private final long endTime;
    private final int[] iconSize;
    private final int[] imageSize;
    private final int loop;
    private final int pageHeight;
    private final int pageWidth;
    private final int playable;
    /**
     * The only non-final field. toJson serializes only its values, in index order, and drops the
     * keys.
     */
    private SparseArray<TouchClickListener.TouchRecord> rectMap;
    private final int renderMode;
    private final long startTime;
    /**
     * Left out of the JSON when null, because putOpt skips null values.
     */
    private final String templateId;
    private final int[] videoSize;
    /**
     * Written inside the nested touch-record object, not at the top level of the JSON.
     */
    private final int version;

    /**
     * A mutable builder. Every setter returns this so calls can be chained, and any field never
     * set keeps its Java default (0, 0L or null) in the built object.
     */
    public static class AdRenderInfoBuilder {
        private int adType;
        private int[] cardSize;
        private int duration;
        private long endTime;
        private int[] iconSize;
        private int[] imageSize;
        private int loop;
        private int pageHeight;
        private int pageWidth;
        private int playable;
        private SparseArray<TouchClickListener.TouchRecord> rectMap;
        private int renderMode;
        private long startTime;
        private String templateId;
        private int[] videoSize;
        private int version;

        /**
         * This and the other static accessors each return one builder field, and the AdRenderInfo
         * constructor reads them.
         */
        public static int[] getImageSize(AdRenderInfoBuilder adRenderInfoBuilder) {
            return adRenderInfoBuilder.imageSize;
        }

        public static int[] getVideoSize(AdRenderInfoBuilder adRenderInfoBuilder) {
            return adRenderInfoBuilder.videoSize;
        }

        public static int[] getCardSize(AdRenderInfoBuilder adRenderInfoBuilder) {
            return adRenderInfoBuilder.cardSize;
        }

        public static int[] getIconSize(AdRenderInfoBuilder adRenderInfoBuilder) {
            return adRenderInfoBuilder.iconSize;
        }

        public static int getAdType(AdRenderInfoBuilder adRenderInfoBuilder) {
            return adRenderInfoBuilder.adType;
        }

        public static int getRenderMode(AdRenderInfoBuilder adRenderInfoBuilder) {
            return adRenderInfoBuilder.renderMode;
        }

        public static int getPageWidth(AdRenderInfoBuilder adRenderInfoBuilder) {
            return adRenderInfoBuilder.pageWidth;
        }

        public static int getPageHeight(AdRenderInfoBuilder adRenderInfoBuilder) {
            return adRenderInfoBuilder.pageHeight;
        }

        public static long getEndTime(AdRenderInfoBuilder adRenderInfoBuilder) {
            return adRenderInfoBuilder.endTime;
        }

        public static long getStartTime(AdRenderInfoBuilder adRenderInfoBuilder) {
            return adRenderInfoBuilder.startTime;
        }

        public static int getDuration(AdRenderInfoBuilder adRenderInfoBuilder) {
            return adRenderInfoBuilder.duration;
        }

        public static int getPlayable(AdRenderInfoBuilder adRenderInfoBuilder) {
            return adRenderInfoBuilder.playable;
        }

        public static int getLoop(AdRenderInfoBuilder adRenderInfoBuilder) {
            return adRenderInfoBuilder.loop;
        }

        public static int getVersion(AdRenderInfoBuilder adRenderInfoBuilder) {
            return adRenderInfoBuilder.version;
        }

        /**
         * Returned as a raw SparseArray, so assigning it to the typed rectMap field is an
         * unchecked conversion.
         */
        public static SparseArray getRectMap(AdRenderInfoBuilder adRenderInfoBuilder) {
            return adRenderInfoBuilder.rectMap;
        }

        public static String getTemplateId(AdRenderInfoBuilder adRenderInfoBuilder) {
            return adRenderInfoBuilder.templateId;
        }

        public AdRenderInfoBuilder setVersion(int version) {
            this.version = version;
            return this;
        }

        public AdRenderInfoBuilder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public AdRenderInfoBuilder setPageWidth(int pageWidth) {
            this.pageWidth = pageWidth;
            return this;
        }

        public AdRenderInfoBuilder setRenderMode(int renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public AdRenderInfoBuilder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public AdRenderInfoBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public AdRenderInfoBuilder setPlayable(int playable) {
            this.playable = playable;
            return this;
        }

        public AdRenderInfoBuilder setLoop(int loop) {
            this.loop = loop;
            return this;
        }

        /**
         * Stored by reference, so later changes to the caller's map also appear in the built
         * object and its JSON.
         */
        public AdRenderInfoBuilder setRectMap(SparseArray<TouchClickListener.TouchRecord> rectMap) {
            this.rectMap = rectMap;
            return this;
        }

        public AdRenderInfoBuilder setPageHeight(int pageHeight) {
            this.pageHeight = pageHeight;
            return this;
        }

        /**
         * Kept by reference. toJson reads the array only when it holds exactly two values: {320,
         * 480} writes 320 and 480 under two keys, while {320} or null writes nothing.
         */
        public AdRenderInfoBuilder setVideoSize(int[] videoSize) {
            this.videoSize = videoSize;
            return this;
        }

        public AdRenderInfoBuilder setCardSize(int[] cardSize) {
            this.cardSize = cardSize;
            return this;
        }

        public AdRenderInfoBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public AdRenderInfoBuilder setImageSize(int[] imageSize) {
            this.imageSize = imageSize;
            return this;
        }

        public AdRenderInfoBuilder setIconSize(int[] iconSize) {
            this.iconSize = iconSize;
            return this;
        }

        public AdRenderInfoBuilder setTemplateId(String templateId) {
            this.templateId = templateId;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values. Later setter calls do
         * not change objects already built, but any array or map passed in stays shared with them.
         */
        public AdRenderInfo build() {
            return new AdRenderInfo(this);
        }
    }

    @JProtect
    @Keep
    public JSONObject toJson() {
        // Every put goes into this object. If an exception stops the work partway, the entries
        // written before the failure remain.
        JSONObject jsonObject = new JSONObject();
        try {
            // Index 0 and index 1 go under two separate keys. A length other than 2 skips both
            // keys, not just the missing one.
            if (this.imageSize != null && this.imageSize.length == 2) {
                jsonObject.putOpt(StringDecoder.decode(""), this.imageSize[0]).putOpt(StringDecoder.decode(""), this.imageSize[1]);
            }
            if (this.videoSize != null && this.videoSize.length == 2) {
                jsonObject.putOpt(StringDecoder.decode(""), this.videoSize[0]).putOpt(StringDecoder.decode(""), this.videoSize[1]);
            }
            if (this.cardSize != null && this.cardSize.length == 2) {
                jsonObject.putOpt(StringDecoder.decode(""), this.cardSize[0]).putOpt(StringDecoder.decode(""), this.cardSize[1]);
            }
            if (this.iconSize != null && this.iconSize.length == 2) {
                jsonObject.putOpt(StringDecoder.decode(""), this.iconSize[0]).putOpt(StringDecoder.decode(""), this.iconSize[1]);
            }
            // The touch records go into an array, and the array sits inside a separate object next
            // to version. That object is then placed in the top-level JSON.
            JSONObject rectJson = new JSONObject();
            JSONArray rectArray = new JSONArray();
            if (this.rectMap != null) {
                // Walks by index, not by key, so the output follows the SparseArray's ascending
                // key order. Null values are skipped.
                for (int i = 0; i < this.rectMap.size(); i++) {
                    TouchClickListener.TouchRecord touchRecord = this.rectMap.valueAt(i);
                    if (touchRecord != null) {
                        JSONObject recordJson = new JSONObject();
                        // Each record becomes a small object holding its pressure, size, action
                        // and timestamp under four keys.
                        recordJson.putOpt(StringDecoder.decode(""), touchRecord.pressure).putOpt(StringDecoder.decode(""), touchRecord.size)
                                .putOpt(StringDecoder.decode(""), touchRecord.action).putOpt(StringDecoder.decode(""), touchRecord.timestamp);
                        rectArray.put(recordJson);
                    }
                }
            }
            // Written even when rectMap is null; the array is then empty.
            rectJson.putOpt(StringDecoder.decode(""), this.version).putOpt(StringDecoder.decode(""), rectArray);
            // The scalar fields are written even when they are zero. Only templateId can be
            // missing, when it is null.
            jsonObject.putOpt(StringDecoder.decode(""), this.adType).putOpt(StringDecoder.decode(""), this.renderMode)
                    .putOpt(StringDecoder.decode(""), this.pageWidth).putOpt(StringDecoder.decode(""), this.pageHeight)
                    .putOpt(StringDecoder.decode(""), this.endTime).putOpt(StringDecoder.decode(""), this.startTime)
                    .putOpt(StringDecoder.decode(""), this.duration).putOpt(StringDecoder.decode(""), this.playable)
                    .putOpt(StringDecoder.decode(""), this.loop).putOpt(StringDecoder.decode(""), rectJson)
                    .putOpt(StringDecoder.decode(""), this.templateId);
        } catch (Exception e) {
        }
        // Returns the object even after a swallowed exception, so callers may get a partial
        // result.
        return jsonObject;
    }

    /**
     * The builder must not be null; each of its fields is copied into the matching final field.
     */
    private AdRenderInfo(@NonNull AdRenderInfoBuilder adRenderInfoBuilder) {
        this.imageSize = AdRenderInfoBuilder.getImageSize(adRenderInfoBuilder);
        this.videoSize = AdRenderInfoBuilder.getVideoSize(adRenderInfoBuilder);
        this.cardSize = AdRenderInfoBuilder.getCardSize(adRenderInfoBuilder);
        this.iconSize = AdRenderInfoBuilder.getIconSize(adRenderInfoBuilder);
        this.adType = AdRenderInfoBuilder.getAdType(adRenderInfoBuilder);
        this.renderMode = AdRenderInfoBuilder.getRenderMode(adRenderInfoBuilder);
        this.pageWidth = AdRenderInfoBuilder.getPageWidth(adRenderInfoBuilder);
        this.pageHeight = AdRenderInfoBuilder.getPageHeight(adRenderInfoBuilder);
        this.endTime = AdRenderInfoBuilder.getEndTime(adRenderInfoBuilder);
        this.startTime = AdRenderInfoBuilder.getStartTime(adRenderInfoBuilder);
        this.duration = AdRenderInfoBuilder.getDuration(adRenderInfoBuilder);
        this.playable = AdRenderInfoBuilder.getPlayable(adRenderInfoBuilder);
        this.loop = AdRenderInfoBuilder.getLoop(adRenderInfoBuilder);
        this.version = AdRenderInfoBuilder.getVersion(adRenderInfoBuilder);
        this.rectMap = AdRenderInfoBuilder.getRectMap(adRenderInfoBuilder);
        this.templateId = AdRenderInfoBuilder.getTemplateId(adRenderInfoBuilder);
    }
}

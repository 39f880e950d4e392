/*
 * Mutable holder for one click's id, source and target URLs and touch coordinates, plus media
 * fields (title, icon, cover, video, size, count, duration). The media fields have only getters
 * here, so they keep their defaults unless set by reflection or a subclass. toJson writes six
 * values: source URL, up X, down Y, click id, target URL and down X. It logs any failure instead
 * of throwing and returns the object as built so far. trackingTag and the media fields never reach
 * the JSON.
 */
package com.bytedance.sdk.openadsdk.core.model;

import app.util3.Logger;
import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class ClickInfo {
    private String clickId;
    private int downX;
    private int downY;
    private String sourceUrl;
    private String targetUrl;
    private int upX;
    private String trackingTag;
    private String title;
    private String iconUrl;
    private String appName;
    private String extra;
    private int count;
    private String coverUrl;
    private int width;
    private int height;
    private String videoUrl;
    /**
     * Kept as a String, unlike the int size fields.
     */
    private String duration;

    public int getCount() {
        return count;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Stored and returned unchanged; toJson leaves it out.
     */
    public String getTrackingTag() {
        return this.trackingTag;
    }

    public void setTrackingTag(String trackingTag) {
        this.trackingTag = trackingTag;
    }

    public String getClickId() {
        return this.clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getTargetUrl() {
        return this.targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public int getDownX() {
        return this.downX;
    }

    public void setDownX(int downX) {
        this.downX = downX;
    }

    public int getDownY() {
        return this.downY;
    }

    public void setDownY(int downY) {
        this.downY = downY;
    }

    public int getUpX() {
        return this.upX;
    }

    public void setUpX(int upX) {
        this.upX = upX;
    }

    /**
     * If a put throws, the puts before it stay in the returned object and the ones after it are
     * skipped.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, a null value passed to put removes the key, so a null source URL,
            // click id or target URL produces no entry at all.
            jsonObject.put(StringDecoder.decode(""), getSourceUrl());

            // The coordinates are ints, so an unset one is written as 0, not left out.
            jsonObject.put(StringDecoder.decode(""), getUpX());
            jsonObject.put(StringDecoder.decode(""), getDownY());
            jsonObject.put(StringDecoder.decode(""), getClickId());
            jsonObject.put(StringDecoder.decode(""), getTargetUrl());
            jsonObject.put(StringDecoder.decode(""), getDownX());
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        return jsonObject;
    }

}

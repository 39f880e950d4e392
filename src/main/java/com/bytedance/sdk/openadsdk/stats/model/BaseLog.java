/*
 * A fluent builder for one analytics record. Its toJson flattens the fields that were set, plus
 * app-wide values, into a JSONObject and attaches a nested object of device identifiers. The type
 * parameter lets every setter return the concrete subclass, so a chain of calls on a subclass
 * keeps that subclass's own setters in reach. Empty string fields are left out of the output,
 * while the status code, network generation and device block are always written.
 */
package com.bytedance.sdk.openadsdk.stats.model;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.AppLogHelper;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.AppIdProvider;
import com.bytedance.sdk.openadsdk.core.deviceinfo.DeviceInfo;
import com.bytedance.sdk.openadsdk.device.AdCommonUtils;
import com.bytedance.sdk.openadsdk.device.OaidHelper;
import com.bytedance.sdk.openadsdk.network.DeviceInfoReporter;

import app.crypto2.StringDecoder;
import app.util2.AppUtils;

import org.json.JSONObject;

public class BaseLog<T extends BaseLog> implements LogData {
    private String appId;
    private String tag;
    private String name;
    private String value;
    private String uniqueId;
    private long timestamp;
    private int extraCount;
    private String extraLabel;
    private int statusCode;
    private String reason;
    private String detail;
    private String source;
    private String category;
    private String payload;
    private String extra;

    public BaseLog() {
        // Defaults: value gets a decoded constant, the timestamp gets the current time in whole
        // seconds (12345678 ms becomes 12345), and both counters start at zero.
        this.value = StringDecoder.decode("");
        this.timestamp = System.currentTimeMillis() / 1000L;
        this.extraCount = 0;
        this.statusCode = 0;
    }

    
    public static BaseLog<BaseLog> create() {
        return new BaseLog<>();
    }

    /**
     * Gathers device and app identifiers into a separate object. If one put throws, the fields put
     * before it are kept and the rest are dropped.
     */
    private JSONObject getDeviceInfoJson() {
        JSONObject deviceInfo = new JSONObject();
        
        try {
            deviceInfo.put(StringDecoder.decode(""), 1);
            DeviceInfoReporter.putImeiAndTime(AppContextHolder.getContext(), deviceInfo);
            deviceInfo.put(StringDecoder.decode(""), OaidHelper.loadOaid());
            deviceInfo.put(StringDecoder.decode(""), Build.MODEL);
            deviceInfo.put(StringDecoder.decode(""), AppIdProvider.getId(AppContextHolder.getContext()));
            deviceInfo.put(StringDecoder.decode(""), Build.MANUFACTURER);
            deviceInfo.put(StringDecoder.decode(""), AdCommonUtils.getPackageName());
            deviceInfo.put(StringDecoder.decode(""), AdCommonUtils.getUserAgent());
            deviceInfo.put(StringDecoder.decode(""), AppLogHelper.getInstance().getAppLogDid());
            deviceInfo.put(StringDecoder.decode(""), DeviceInfo.getIpAddress(true));
        } catch (Exception e) {
            // 忽略异常
        }
        
        return deviceInfo;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setExtraCount(int extraCount) {
        this.extraCount = extraCount;
        return self();
    }

    public T setAppId(String appId) {
        this.appId = appId;
        return self();
    }

    @Override
    @JProtect
    @Keep
    public JSONObject toJson() {
        // All puts share one try block, so an exception stops the remaining puts but keeps the
        // earlier ones, and the record is still returned.
        JSONObject json = new JSONObject();

        try {
            if (!TextUtils.isEmpty(getAppId())) {
                json.put(StringDecoder.decode(""), getAppId());
            }

            if (!TextUtils.isEmpty(getTag())) {
                json.put(StringDecoder.decode(""), getTag());
            }

            if (!TextUtils.isEmpty(getName())) {
                json.put(StringDecoder.decode(""), getName());
            }

            if (!TextUtils.isEmpty(getValue())) {
                json.put(StringDecoder.decode(""), getValue());
            }

            // When no unique id is set, the app version name from AdCommonUtils is written in its
            // place.
            if (!TextUtils.isEmpty(getUniqueId())) {
                json.put(StringDecoder.decode(""), getUniqueId());
            } else {
                json.put(StringDecoder.decode(""), AdCommonUtils.getVersionName());
            }

            // A zero or negative timestamp is left out. The constructor sets a positive one, so
            // this drops only values passed in through setTimestamp.
            if (getTimestamp() > 0) {
                json.put(StringDecoder.decode(""), getTimestamp());
            }

            // Written only when positive, so the default of 0 never appears.
            if (getExtraCount() > 0) {
                json.put(StringDecoder.decode(""), getExtraCount());
            }

            if (!TextUtils.isEmpty(getExtraLabel())) {
                json.put(StringDecoder.decode(""), getExtraLabel());
            }

            // Written unconditionally, so the default 0 shows up in every record that has no
            // status set.
            json.put(StringDecoder.decode(""), getStatusCode());

            if (!TextUtils.isEmpty(getReason())) {
                json.put(StringDecoder.decode(""), getReason());
            }

            if (!TextUtils.isEmpty(getDetail())) {
                json.put(StringDecoder.decode(""), getDetail());
            }

            if (!TextUtils.isEmpty(getSource())) {
                json.put(StringDecoder.decode(""), getSource());
            }

            if (!TextUtils.isEmpty(getCategory())) {
                json.put(StringDecoder.decode(""), getCategory());
            }

            if (!TextUtils.isEmpty(getPayload())) {
                json.put(StringDecoder.decode(""), getPayload());
            }

            // This value comes from AdSdkManager rather than from the record, so every record
            // built while it is set carries it.
            if (!TextUtils.isEmpty(AdSdkManager.getInstance().getExtraInfo())) {
                json.put(StringDecoder.decode(""), AdSdkManager.getInstance().getExtraInfo());
            }

            if (!TextUtils.isEmpty(getExtra())) {
                json.put(StringDecoder.decode(""), getExtra());
            }

            // Always written, using the current Context from AppContextHolder.
            json.put(StringDecoder.decode(""), AppUtils.getNetworkGeneration(AppContextHolder.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A separate try block, so the device object is still attached when the block above
        // stopped partway.
        try {
            json.put(StringDecoder.decode(""), getDeviceInfoJson());
        } catch (Throwable e) {
            // 忽略
        }

        return json;
    }

    public T setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return self();
    }

    public T setCategory(String category) {
        this.category = category;
        return self();
    }

    public T setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return self();
    }

    public T setTag(String tag) {
        this.tag = tag;
        return self();
    }

    public String getAppId() {
        return appId;
    }

    public T setName(String name){
        this.name = name;
        return self();
    }

    public String getName() {
        return name;
    }

    public T setValue(String value) {
        this.value = value;
        return self();
    }

    public String getValue() {
        return value;
    }

    public T setExtraLabel(String extraLabel) {
        this.extraLabel = extraLabel;
        return self();
    }

    public T setPayload(String payload) {
        this.payload = payload;
        return self();
    }

    public T setReason(String reason) {
        this.reason = reason;
        return self();
    }

    public T setDetail(String detail) {
        this.detail = detail;
        return self();
    }

    public T setSource(String source) {
        this.source = source;
        return self();
    }

    public T setExtra(String extra) {
        this.extra = extra;
        return self();
    }

    public String getTag() {
        return tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getExtraCount() {
        return extraCount;
    }

    public String getExtraLabel() {
        return extraLabel;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getReason() {
        return reason;
    }

    public String getDetail() {
        return detail;
    }

    public String getSource() {
        return source;
    }

    public String getCategory() {
        return category;
    }

    public String getPayload() {
        return payload;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getExtra() {
        return extra;
    }
}

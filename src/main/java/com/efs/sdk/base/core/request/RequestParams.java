/*
 * Holds the fields for one request and turns them into the signed, URL-encoded string that
 * ApiClient.send puts in a request header. create fills the identity fields from the global
 * environment and the remote config, and callers set the per-request fields afterwards.
 * buildParams takes its seconds timestamp from ApiClient.getServerTime, sorts every key/value pair
 * in a TreeMap, joins them with a decoded separator, and appends a hash of the pairs plus the
 * secret, so the receiver can only check it by rebuilding the same sorted string.
 */
package com.efs.sdk.base.core.request;

import android.text.TextUtils;

import com.efs.sdk.base.core.config.remote.ConfigManager;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.util.PackageUtil;
import com.efs.sdk.base.core.util.crypto.AesCipher;
import com.efs.sdk.base.core.util.crypto.CodecUtil;

import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import app.text.StringAppender;
import app.crypto2.StringDecoder;

public final class RequestParams {
    public String appId;
    public String appVersion;
    public int bizType;
    public String deviceId;
    public String extra;
    /**
     * Sent unchanged as a request param by ApiClient.send.
     */
    public long offset = 0;
    public String platform;
    public String requestId;
    public String scene;
    public String secret;
    /**
     * A value of 0 leaves the biz type, scene and request id out of buildParams. Values 1 to 3
     * choose the URL suffix in ApiClient.buildUrl.
     */
    public byte networkType;
    public String userId;
    public int encodeType;
    public int version;
    public String logSubType;
    public String logType;
    public long bodySize;

    /**
     * Fields not set here (scene, extra, requestId, networkType and others) keep their defaults
     * until the caller assigns them.
     */
    public static RequestParams create() {
        RequestParams requestParams = new RequestParams();
        requestParams.appId = ControllerCenter.getGlobalEnvStruct().getAppid();
        requestParams.secret = ControllerCenter.getGlobalEnvStruct().getSecret();
        requestParams.userId = ControllerCenter.getGlobalEnvStruct().getUid();
        requestParams.platform = StringDecoder.decode("");
        requestParams.appVersion = PackageUtil.getAppVersionName(ControllerCenter.getGlobalEnvStruct().mAppContext);
        // deviceId holds the config version number as text, and buildParams signs it under two
        // keys.
        requestParams.deviceId = String.valueOf(ConfigManager.getInstance().config.version);
        return requestParams;
    }

    public final String buildParams() {
        ApiClient.getInstance();
        // Seconds, not ms. The same value goes into the token below and into the signed map, so
        // both change once per second.
        String valueOf = String.valueOf(ApiClient.getServerTime() / 1000);
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put(StringDecoder.decode(""), this.appId);
        // The token is userId followed by the timestamp, AES-encrypted with the secret and then
        // hashed.
        treeMap.put(StringDecoder.decode(""), CodecUtil.hash(AesCipher.encryptString(StringAppender.appendBoth(new StringBuilder(), this.userId, valueOf), this.secret)));
        if (!TextUtils.isEmpty(this.extra)) {
            treeMap.put(StringDecoder.decode(""), this.extra);
        }
        if (this.networkType != 0) {
            treeMap.put(StringDecoder.decode(""), String.valueOf(this.bizType));
            treeMap.put(StringDecoder.decode(""), this.scene);
            String requestId = this.requestId;
            // With no preset id, one is formatted from the current server time and a Random seeded
            // with that same time. Two builds in the same millisecond therefore get the same id.
            // The fixed locale keeps the formatting the same whatever the device default is.
            if (TextUtils.isEmpty(requestId)) {
                ApiClient.getInstance();
                long serverTime = ApiClient.getServerTime();
                requestId = String.format(Locale.SIMPLIFIED_CHINESE, StringDecoder.decode(""), Long.valueOf(serverTime), Integer.valueOf(new Random(serverTime).nextInt(10000)));
            }
            treeMap.put(StringDecoder.decode(""), requestId);
        }
        treeMap.put(StringDecoder.decode(""), this.deviceId);
        treeMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        treeMap.put(StringDecoder.decode(""), this.deviceId);
        treeMap.put(StringDecoder.decode(""), valueOf);
        treeMap.put(StringDecoder.decode(""), this.appVersion);
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        // TreeMap iterates in key order, so the signed text does not depend on the order of the
        // puts above.
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            String concat = entry.getKey() + StringDecoder.decode("") + entry.getValue();
            sb2.append(concat);
            sb.append(concat);
            sb.append(StringDecoder.decode(""));
        }
        // The hash covers the pairs without separators plus the secret, while the string that is
        // sent keeps the separators and ends with the hash.
        String md5 = CodecUtil.hash(sb2.toString() + this.secret);
        sb.append(StringDecoder.decode(""));
        sb.append(md5);
        return CodecUtil.urlEncode(sb.toString());
    }
}

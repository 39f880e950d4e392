package com.efs.sdk.base.core.config.remote;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.controller.ControllerCenter;

import app.crypto2.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Parsed remote-config payload: version, host, path, numeric values
 * of prefixed keys and the raw key/value pairs.
 */
public final class ConfigInfo {

    public int version;

    /**
     * Host part of the config URL.
     */
    public String host;
    /**
     * Path part of the config URL.
     */
    public String path;

    private Boolean pending;

    /**
     * Numeric values of prefixed keys, 100 when a value can't be parsed.
     */
    public Map<String, Double> weights;

    public Map<String, String> rawConfig;

    private ConfigInfo() {
        version = -1;
        host = StringDecoder.decode("");
        path = StringDecoder.decode("");
        pending = null;
        weights = new HashMap<>();
        rawConfig = new HashMap<>();
    }

    public static ConfigInfo create() {
        ConfigInfo configInfo = new ConfigInfo();
        if (ControllerCenter.getGlobalEnvStruct().isIntl()) {
            configInfo.path = StringDecoder.decode("");
        } else {
            configInfo.path = StringDecoder.decode("");
        }
        return configInfo;
    }

    /**
     * Applies a config map: path, host, prefixed numeric values and the raw map.
     *
     * @param configMap - map of config keys and values
     */
    public final void update(@NonNull Map<String, String> configMap) {
        if (configMap.containsKey(StringDecoder.decode(""))) {
            String newPath = configMap.get(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(newPath)) {
                path = newPath;
            }
        }

        if (configMap.containsKey(StringDecoder.decode(""))) {
            String hostFlag = configMap.get(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(hostFlag)) {
                host = Boolean.parseBoolean(hostFlag) ? StringDecoder.decode("") : StringDecoder.decode("");
            }
        }

        Map<String, Double> newWeights = new HashMap<>();
        for (Map.Entry<String, String> entry : configMap.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(StringDecoder.decode(""))
                    || key.startsWith(StringDecoder.decode(""))) {
                    
                String name = key.replace(StringDecoder.decode(""), "")
                    .replace(StringDecoder.decode(""), "");
                String value = entry.getValue();
                double weight = 100;
                try {
                    weight = Double.parseDouble(value);
                } catch (Throwable ignored) {
                }
                newWeights.put(name, weight);
            }
        }
        weights = newWeights;
        rawConfig = configMap;
    }

}

// Stand-in for the efs APM SDK's environment (com.efs.sdk.base.core.config.GlobalEnvStruct): app context,
// app id and secret, user id, send intervals and the switches the SDK reads; observers and callbacks registered here.
package com.efs.sdk.base.core.config;

import android.content.Context;
import android.webkit.ValueCallback;

import com.efs.sdk.base.observer.IEfsReporterObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GlobalEnvStruct {
    public Context mAppContext;
    public long configRefreshDelayMills = 5000L;
    public String appId = "";
    public String secret = "";
    public String uid = "";
    public boolean intl;
    public boolean debug;
    public boolean enableWaStat;
    public long logSendIntervalMills = 10 * 60 * 1000L;
    public long logSendDelayMills = 60 * 60 * 1000L;
    private final Map<Integer, List<ValueCallback>> callbacks = new HashMap<>();
    private final List<IEfsReporterObserver> observers = new ArrayList<>();
    private final Map<String, String> publicParams = new HashMap<>();

    public String getAppid() {
        return appId;
    }

    public String getSecret() {
        return secret;
    }

    public String getUid() {
        return uid;
    }

    public boolean isIntl() {
        return intl;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isEnableWaStat() {
        return enableWaStat;
    }

    public long getLogSendIntervalMills() {
        return logSendIntervalMills;
    }

    public long getLogSendDelayMills() {
        return logSendDelayMills;
    }

    public synchronized Map<String, String> getPublicParamMap() {
        return new HashMap<>(publicParams);
    }

    public synchronized List<ValueCallback> getCallback(int type) {
        List<ValueCallback> list = callbacks.get(type);
        return list == null ? new ArrayList<ValueCallback>() : new ArrayList<>(list);
    }

    public synchronized List<IEfsReporterObserver> getEfsReporterObservers() {
        return new ArrayList<>(observers);
    }
}

package com.bytedance.sdk.openadsdk.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bytedance.sdk.openadsdk.cache3.AdEvent;
import com.bytedance.sdk.openadsdk.cache3.EventDispatcher;
import com.bytedance.sdk.openadsdk.core.applist.AdConfig;
import com.bytedance.sdk.openadsdk.core.model.TemplateInfo;
import com.bytedance.sdk.openadsdk.cache3.AdItem;
import com.bytedance.sdk.openadsdk.stats.model.LogData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Stand-in for the TT ad SDK's global holder (AppContextHolder, not in the first commit): the app
// context the SDK was started with and the SDK-wide services the fragments reach through it. The
// services that talk to the ad platform (settings, event upload, dislike, URL preload) are plain
// stand-ins: default settings, events kept in memory and not sent.
public class AppContextHolder {

    @SuppressLint("StaticFieldLeak")
    private static volatile Context context;
    private static volatile AdConfig adConfig;
    private static final Settings SETTINGS = new Settings();
    private static final LogDispatcher LOG_DISPATCHER = new LogDispatcher();
    private static final NetApi NET_API = new NetApi();
    private static final EventManager EVENT_MANAGER = new EventManager();
    private static final EventManager ESSENTIAL_EVENT_MANAGER = new EventManager();
    private static final UrlPreloader URL_PRELOADER = new UrlPreloader();
    private static final NetworkInfo NETWORK_INFO = new NetworkInfo();
    private static final ConfigHolder CONFIG_HOLDER = new ConfigHolder();
    private static final DislikeFilter DISLIKE = new DislikeFilter();

    public static void setContext(Context ctx) {
        if (ctx != null) context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void ensureInitialized() {
        if (context == null) throw new IllegalStateException("TT SDK not initialized");
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static synchronized AdConfig getAdConfig() {
        if (adConfig == null) adConfig = new AdConfig();
        return adConfig;
    }

    public static Settings getSettings() {
        return SETTINGS;
    }

    public static Settings getSdkSettings() {
        return SETTINGS;
    }

    public static ConfigHolder getConfig() {
        return CONFIG_HOLDER;
    }

    public static ConfigHolder getConfigHolder() {
        return CONFIG_HOLDER;
    }

    public static EventDispatcher<AdEvent> getEventDispatcher() {
        return EventDispatcher.getDefault();
    }

    public static AdPolicy<AdEvent> getPolicy() {
        return new AdPolicy<>();
    }

    public static LogDispatcher getLogDispatcher() {
        return LOG_DISPATCHER;
    }

    public static NetApi getNetApi() {
        return NET_API;
    }

    public static EventManager getEventManager() {
        return EVENT_MANAGER;
    }

    public static EventManager getEssentialEventManager() {
        return ESSENTIAL_EVENT_MANAGER;
    }

    public static UrlPreloader getCacheManager() {
        return URL_PRELOADER;
    }

    public static NetworkInfo getNetworkInfo() {
        return NETWORK_INFO;
    }

    public static DislikeFilter getDislikeManager() {
        return DISLIKE;
    }

    /** The SDK settings the platform would send; these are its defaults. */
    public static class Settings {
        public boolean isStatsReportEnabled() { return true; }
        public boolean isEventEnabled() { return true; }
        public boolean isUploadRestricted() { return false; }
        public int getBrandCacheMaxCount() { return 10; }
        public boolean isTemplateCountLimit(String appId) { return false; }
        public int getTemplateCount(String appId) { return 0; }
        public boolean isIntercept(int appId) { return false; }
        public int getVideoTimeoutSeconds() { return 10; }
        public int getVideoTimeoutMillis(String adType) { return 10000; }
        public String getPlayableBaseUrl() { return ""; }
        public int getPageCacheLimit() { return 20; }
        public int getNetworkPolicy(int type) { return 0; }
        public String getUserAgentPrefix() { return ""; }
        public String getHostParam() { return ""; }
        public int getCacheDirMode() { return 0; }
    }

    /** Remote config holder: preload hosts and the dynamic template; none configured here. */
    public static class ConfigHolder {
        public String[] getPreloadChannels() { return new String[0]; }
        public TemplateInfo getTemplateInfo() { return null; }
    }

    /** Stats logs handed on for upload; kept in memory here (newest last). */
    public static class LogDispatcher {
        private final List<LogData> logs = Collections.synchronizedList(new ArrayList<LogData>());

        public void dispatch(LogData log) {
            dispatch(log, false);
        }

        public void dispatch(LogData log, boolean immediately) {
            if (log != null) logs.add(log);
        }

        public List<LogData> getLogs() {
            return new ArrayList<>(logs);
        }
    }

    /** Event upload to the ad platform: not rebuilt, nothing is sent. */
    public static class NetApi {
        public boolean sendEvents(JSONObject events, int type) {
            return false;
        }
    }

    /** Event cache entries waiting for upload. */
    public static class EventManager {
        private final List<AdItem> entries = Collections.synchronizedList(new ArrayList<AdItem>());

        public void add(AdItem entry) {
            entries.add(entry);
        }

        public List<AdItem> getEntries() {
            return new ArrayList<>(entries);
        }
    }

    /** Tracking-URL preload of the ad platform: not rebuilt. */
    public static class UrlPreloader {
        public void preload(String appId, List<String> urls, boolean retry) {
        }
    }

    /** The network the SDK sees: type 0 (unknown) and no cache limit. */
    public static class NetworkInfo {
        public int getNetworkType() { return 0; }
        public long getMaxCacheSize() { return Long.MAX_VALUE; }
    }

    /** Dislike filtering of the ad platform: not rebuilt. */
    public static class DislikeFilter {
        public void filter(Object adInfo, List<?> filterWords) {
        }
    }
}

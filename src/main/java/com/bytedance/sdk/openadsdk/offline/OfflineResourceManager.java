/*
 * Serves web resources from an offline package cache under the app cache directory and keeps that
 * cache updated. preloadChannels configures a ResourceUpdater rooted at cacheDir and asks it to
 * update one target for each key of the caller's map. It forwards statistics events only for those
 * keys. At page load a caller gets a FalconXLoader from createLoader, passes it to loadWebResource
 * for each url, and releases it with closeLoader. loadWebResource finds the url's entry in a
 * per-channel JSON index, which is cached for the last channel used, and builds a
 * WebResourceResponse from the stored file and its recorded headers.
 */
package com.bytedance.sdk.openadsdk.offline;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.AppIdProvider;
import com.bytedance.sdk.openadsdk.core.model.BaseCodec;
import com.bytedance.sdk.openadsdk.cache3.EventSender;
import com.bytedance.sdk.openadsdk.network.util.FileUtils;
import com.bytedance.sdk.openadsdk.preload.falconx.loader.FalconXLoader;
import com.bytedance.sdk.openadsdk.preload.falconx.web.WebResponseFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.GeckoConfig;
import com.bytedance.sdk.openadsdk.preload.geckox.ResourceUpdater;
import com.bytedance.sdk.openadsdk.preload.geckox.cache.CachePolicy;
import com.bytedance.sdk.openadsdk.preload.geckox.cache.config.CacheConfigBuilder;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.CheckRequestBodyModel;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.StatisticCallback;

import app.threadpool.ThreadPools;
import app.util3.Logger;
import app.util3.Md5Hex;
import app.crypto2.StringDecoder;
import app.text.StringAppender;

import java.io.File;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 离线资源管理
 */
public class OfflineResourceManager {
    /**
     * Used by pickHost when the configured list is null or empty, or when the chosen entry is
     * empty.
     */
    private static String[] fallbackHosts = new String[]{
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
    };

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first touched, which normally happens on the first
         * getInstance call.
         */
        private static OfflineResourceManager sInstance = new OfflineResourceManager();

        public static OfflineResourceManager get() {
            return sInstance;
        }
    }

    public static OfflineResourceManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Root directory shared by the updater, by every loader and by the index lookup. It sits
     * inside the app's cache directory.
     */
    private File cacheDir;

    /**
     * One-entry cache that pairs a channel name with its parsed index. Only the most recently used
     * channel is kept, so alternating between two channels re-reads the index file each time.
     */
    private Map.Entry<String, JSONObject> cachedEntry;

    private OfflineResourceManager() {
        cacheDir = new File(StringAppender.appendAndBuild(new StringBuilder()
                .append(AppContextHolder.getContext().getCacheDir()), File.separator, ""));
        // Updater logging is switched on only when the SDK reports offline mode as enabled.
        if (AdSdkManager.getInstance().isOfflineEnabled()) {
            GeckoLogger.enable();
        }
    }

    private String pickHost() {
        String[] hosts = AppContextHolder.getConfig().getPreloadChannels();
        Logger.d(StringDecoder.decode(""),
                StringDecoder.decode("") + (hosts == null ? 0 : hosts.length));
        // A missing or empty configured list falls back to the built-in array of three entries.
        if (hosts == null || hosts.length == 0) {
            hosts = fallbackHosts;
        }
        // Random index in [0, length); for example, three entries give nextInt(3), which returns
        // 0, 1 or 2. The length is at least 1 here because of the fallback.
        String host = hosts[new Random().nextInt(hosts.length)];
        // An empty configured entry is replaced by a random fallback entry instead of being passed
        // on.
        if (TextUtils.isEmpty(host)) {
            host = fallbackHosts[new Random().nextInt(fallbackHosts.length)];
        }
        Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + host);
        return host;
    }

    public FalconXLoader createLoader() {
        // Returns null instead of throwing when the loader cannot be built, and loadWebResource
        // treats a null loader as a miss. A loader returned here should be released through
        // closeLoader.
        try {

            return new FalconXLoader(
                    AppContextHolder.getContext(),
                    StringDecoder.decode(""),
                    cacheDir);

        } catch (Throwable e) {
            Logger.e(StringDecoder.decode(""),
                    StringDecoder.decode(""), e);
        }
        return null;
    }

    public void preloadChannels(Map<String, BaseCodec> map) {
        String appId = AppIdProvider.getAppId(AppContextHolder.getContext());
        // Without an app id, no update is scheduled and nothing else is configured.
        if (TextUtils.isEmpty(appId)) {
            Logger.d(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return;
        }

        // A new updater is built on every call. The cache strategy uses a limit of 20 under
        // cacheDir, work and downloads share the cached pool, and pickHost supplies the access
        // key.
        ResourceUpdater updater = ResourceUpdater.create(
                new GeckoConfig.Builder(AppContextHolder.getContext())
                        .setChannels(new String[]{StringDecoder.decode("")})
                        .setOfflineChannels(new String[]{StringDecoder.decode("")})
                        .setAppId(Long.parseLong(StringDecoder.decode("")))
                        .setAppName(appId)
                        .setDeviceId(StringDecoder.decode(""))
                        .setStrategy(new CacheConfigBuilder()
                                .setLimit(20)
                                .setPolicy(CachePolicy.DEFAULT)
                                .build())
                        .setRootDir(cacheDir)
                        .setEnabled(false)
                        .setAccessKey(pickHost())
                        .setWorkExecutor(ThreadPools.getCachedPool())
                        .setDownloadExecutor(ThreadPools.getCachedPool())
                        .setStatistics(new StatisticCallback() {
                            @Override
                            public void onEvent(String event, JSONObject json) {
                                // Only one event name is forwarded, and only when the event's
                                // channel field names a key in the caller's map. The callback
                                // reads that map when events arrive rather than copying it.
                                if (StringDecoder.decode("").equals(event)) {
                                    String channel = json.optString(StringDecoder.decode(""));
                                    BaseCodec model = map.get(channel);
                                    if (model != null) {
                                        EventSender.report(event, json, model);
                                    }
                                }
                            }
                        }).build());

        Map<String, List<CheckRequestBodyModel.TargetChannel>> channelListMap = new HashMap<>();
        List<CheckRequestBodyModel.TargetChannel> channels = new LinkedList<>();
        // Creates one target channel per map key, and all of them go under a single group key. An
        // empty map still submits an empty list.
        for (String id : map.keySet()) {
            channels.add(new CheckRequestBodyModel.TargetChannel(id));
        }

        channelListMap.put(StringDecoder.decode(""), channels);

        updater.update(channelListMap);
    }

    private InputStream openResource(FalconXLoader loader, String channel, String path) throws Exception {
        // The resource path is the channel joined to the internal path with the file separator.
        // Null is returned when the loader does not hold that path, and the caller owns any stream
        // returned.
        String fc = StringAppender.joinAndBuild(StringAppender.newBuilder(channel), File.separator, path);
        if (loader.hasResource(fc)) {
            return loader.openStream(fc);
        }

        return null;
    }

    private String stripSuffix(String value) {
        if (value == null) {
            return null;
        }
        // Everything from the first occurrence of the marker onward is dropped. A value without
        // the marker comes back whole, and null stays null.
        int pos = value.indexOf(StringDecoder.decode(""));
        if (pos == -1) {
            return value;
        }
        return value.substring(0, pos);
    }

    private JSONObject getResourceConfig(String channel, String url) {
        if (channel == null || url == null) {
            return null;
        }
        try {
            // The index is reloaded only when no channel is cached yet or when the requested
            // channel differs from the cached one.
            if (cachedEntry == null || !channel.equals(cachedEntry.getKey())) {
                Logger.d(StringDecoder.decode(""), StringDecoder.decode(""));
                // A separate loader is opened just to read this channel's index file.
                FalconXLoader loader = new FalconXLoader(
                        AppContextHolder.getContext(),
                        StringDecoder.decode(""),
                        cacheDir);
                String fc = channel + StringDecoder.decode("");
                String text = FileUtils.readStreamToString(loader.openStream(fc));
                // An empty index file returns null and leaves any previously cached entry in
                // place.
                if (TextUtils.isEmpty(text)) {

                    Logger.e(StringDecoder.decode(""), StringDecoder.decode(""));
                    return null;
                }
                JSONObject json = new JSONObject(text);
                cachedEntry = new AbstractMap.SimpleEntry<>(channel, json);
            }

            JSONObject configJson = cachedEntry.getValue();
            // Index keys are MD5 hex digests of urls, so the exact url is hashed and tried first.
            String key = Md5Hex.md5OfString(url);
            if (configJson.has(key)) {
                return configJson.getJSONObject(key);
            }

            // 尝试去掉URL的SUFFIX再计算一次
            String newUrl = stripSuffix(url);
            if (newUrl == null) {
                return null;
            }

            // The second attempt hashes the url cut at the marker. When the url has no marker,
            // this repeats the same lookup.
            key = Md5Hex.md5OfString(newUrl);
            if (configJson.has(key)) {
                return configJson.getJSONObject(key);
            }

            return null;
        } catch (Throwable e) {
            // Read and JSON errors are logged and treated as a miss, just like a missing key.
            Logger.e(StringDecoder.decode(""),
                    StringDecoder.decode(""), e);
        }
        return null;
    }

    public void closeLoader(FalconXLoader loader) {
        // Null is ignored and close errors are only logged, so callers can pass createLoader's
        // result straight through.
        if (loader != null) {
            try {
                loader.close();
            } catch (Throwable e) {
                Logger.e(StringDecoder.decode(""),
                        StringDecoder.decode(""), e);
            }
        }
    }

    public WebResourceResponse loadWebResource(FalconXLoader loader, String channel, String url) {
        if (loader == null) {
            return null;
        }
        try {
            // Each missing piece returns null rather than a partial response: no loader, no index
            // entry, no path field, no headers object, or no file.
            JSONObject config = getResourceConfig(channel, url);
            if (config == null) {
                return null;
            }
            String internalPath = config.optString(StringDecoder.decode(""), null);
            if (internalPath == null) {
                return null;
            }
            // The headers object is required, so an entry without it is a miss even when its file
            // exists.
            JSONObject headers = config.has(StringDecoder.decode("")) ?
                    config.getJSONObject(StringDecoder.decode("")) : null;
            if (headers == null) {
                return null;
            }
            InputStream is = openResource(loader, channel, internalPath);
            if (is == null) {
                return null;
            }
            HashMap<String, String> httpHeaders = new HashMap<>();
            // Headers are copied key by key from the JSON object into the plain map that the
            // response builder takes.
            for (Iterator<String> it = headers.keys(); it.hasNext(); ) {
                String key = it.next();
                String value = headers.getString(key);
                httpHeaders.put(key, value);
            }
            // The opened stream is handed to the response here.
            return WebResponseFactory.buildResponse(is, httpHeaders);

        } catch (Throwable e) {
            Logger.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
        return null;
    }
}

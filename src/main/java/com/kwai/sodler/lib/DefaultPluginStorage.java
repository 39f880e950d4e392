/*
 * Turns plugin requests into loaded plugin instances. It reuses an in-memory plugin when one is
 * loaded; otherwise it picks an installed package of the wanted version or asks the updater to
 * fetch one, then installs and loads it with retries. request drives the flow, using loadPlugin
 * for install and load, a per-id cache, and notifyResult, failRequest and notifyCancel to report
 * through the environment's dispatcher. State 0 marks success, 1 a ready local file, -1 a plain
 * failure, while failRequest sets -5 and notifyCancel sets -7.
 */
package com.kwai.sodler.lib;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;

import com.kwad.sdk.KsAdSDKImpl;
import com.kwad.sdk.utils.RequestConfig;
import com.kwai.sodler.lib.api.BasePlugin;
import com.kwai.sodler.lib.api.PluginEnvironment;
import com.kwai.sodler.lib.api.PluginRequest;
import com.kwai.sodler.lib.api.PluginStorage;
import com.kwai.sodler.lib.ext.PluginError;
import com.kwai.sodler.lib.model.LocalPlugin;
import com.kwai.sodler.lib.model.PluginInfo;
import com.kwai.sodler.lib.unzip.FileUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultPluginStorage implements PluginStorage {
    /**
     * Keyed by plugin id without version, so a loaded plugin is returned for a request for any
     * version of the same id.
     */
    private final ConcurrentHashMap<String, BasePlugin> pluginCache = new ConcurrentHashMap<>();
    private final Context context;

    public DefaultPluginStorage(Context context) {
        // Holds the application context so this long-lived storage does not keep a shorter-lived
        // context alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns either an already cached instance or the given plugin after installing and loading
     * it. A missing source file throws LoadError 3001, and install or load errors propagate to the
     * retry loop in request.
     */
    private BasePlugin loadPlugin(PluginRequest request, BasePlugin plugin) throws PluginError.InstallError, PluginError.LoadError {
        String tmpPath = plugin.getPath();
        File tmp = new File(tmpPath);
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + tmpPath);
        PluginEnvironment env = request.getEnvironment();

        if (!tmp.exists()) {
            throw new PluginError.LoadError(StringDecoder.decode(""), 3001);
        }

        String id = request.getId();
        String version = request.getVersion();
        // Id and version are set before the extractor is asked, because installed paths are built
        // from these two values.
        plugin.setId(id);
        plugin.setVersion(version);

        // 检查目标目录是否已安装同Id插件
        if (env.getExtractor().isInstalled(id, version)) {
            String filePath = env.getExtractor().buildPath(id, version);
            // isInstalled is not trusted alone; the exact file is checked again before it is
            // loaded.
            if (FileUtil.checkFile(filePath)) {
                // 目标目录已安装该版本插件
                Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                // 同步虚拟路径
                plugin.setInstallPath(filePath);

                // 再检查当前内存是否已缓存该插件
                BasePlugin cached = getCachedPlugin(id);
                // A loaded cached instance wins over a fresh load, so the same id is not loaded
                // twice.
                if (cached != null) {
                    Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + version);
                    return cached;
                }
                Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
                plugin.load(context, filePath);
                cachePlugin(id, plugin);
                return plugin;
            }
        }

        // 检查当前内存是否已缓存该插件
        BasePlugin cached = getCachedPlugin(id);
        if (cached != null) {
            return cached;
        }

        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));

        // Loading uses the path returned by install, not the temporary source path.
        String targetPath = env.getExtractor().install(plugin);
        plugin.setInstallPath(targetPath);
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + targetPath);
        plugin.load(context, targetPath);
        cachePlugin(id, plugin);

        // Only files with the configured temp suffix are deleted, so a source that was already an
        // installed package stays in place.
        if (tmpPath.endsWith(env.getConfig().getTempSuffix())) {
            FileUtil.deletePath(tmpPath);
        }

        return plugin;
    }

    private void failRequest(PluginRequest request, PluginError e) {
        Logger.verbose(StringDecoder.decode(""), StringDecoder.decode("") + request.getState());
        // State and error are set before notifyResult so it takes the failure branch and wraps
        // this error as the cause.
        request.setState(-5);
        request.setError(e);
        notifyResult(request);
    }

    private void notifyDownloading(PluginRequest request) {
        Logger.verbose(StringDecoder.decode(""), StringDecoder.decode("") + request.getState());
        request.getEnvironment().getDispatcher().onStart(request);
    }

    private void notifyCancel(PluginRequest request) {
        Logger.verbose(StringDecoder.decode(""), StringDecoder.decode("") + request.getState());
        request.setState(-7);
        request.getEnvironment().getDispatcher().onCanceled(request);
    }

    private void notifyResult(PluginRequest request) {
        Logger.verbose(StringDecoder.decode(""), StringDecoder.decode("") + request.getState());
        // State 0 without a plugin is downgraded to -1, so it is reported as a failure rather than
        // a success with null.
        if (request.getState() == 0) {
            BasePlugin plugin = request.getPlugin();
            if (plugin != null) {
                request.getEnvironment().getDispatcher().onSuccess(request, plugin);
                return;
            } else {
                request.setState(-1);
            }
        }
        // An existing error becomes the cause of a LoadError 4011; otherwise the message includes
        // the numeric state, for example -1 when no plugin info was found.
        PluginError.LoadError e = request.getError() != null
                ? new PluginError.LoadError(request.getError(), 4011) :
                new PluginError.LoadError(StringDecoder.decode("") + request.getState(), 4011);
        request.getEnvironment().getDispatcher().onFail(request, e);
    }

    /**
     * Returns null both for an unknown id and for a cached plugin that is no longer loaded; it is
     * synchronized together with cachePlugin.
     */
    public synchronized BasePlugin getCachedPlugin(String id) {
        BasePlugin result = pluginCache.get(id);
        if (result == null) {
            return null;
        }
        if (result.isLoaded()) {
            return result;
        } else {
            return null;
        }
    }

    @Override
    public PluginRequest request(@NonNull PluginRequest request) {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + request.getId());
        request.setTag(StringDecoder.decode(""));
        // onStart fires before the cancel check, so a canceled request sees onStart followed by
        // onCanceled.
        notifyDownloading(request);
        if (request.isCanceled()) {
            notifyCancel(request);
            return request;
        }
        request.markStarted();
        String id = request.getId();
        // This fast path reads the map directly and answers from memory without looking up info or
        // touching files.
        BasePlugin cached = pluginCache.get(id);
        if (cached != null && cached.isLoaded()) {
            request.setPlugin(cached);
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + cached.getPath());
            request.setState(0);
            notifyResult(request);
            return request;
        }

        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));

        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        List<LocalPlugin> others = request.getInstalledPlugins();
        // Without plugin info the request fails at state -1 before any download or install.
        PluginInfo info = AdErrorCodes.getPluginInfo(this.context, request);
        if (info == null) {
            request.setState(-1);
            notifyResult(request);
            return request;
        }
        if (others == null || others.isEmpty()) {
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
            // A wifi-only plugin fails with NotWifiDownloadError 2007 instead of downloading when
            // wifi is not connected.
            if (info.wifiOnly && !RequestConfig.isWifiConnected(KsAdSDKImpl.get().getContext())) {
                failRequest(request, new PluginError.NotWifiDownloadError(StringDecoder.decode(""), 2007));
                return request;
            }
            // After the update, only state 1 leads to loading; any other state is reported as it
            // is through notifyResult below.
            request.getEnvironment().getUpdater().update(request);
        } else {
            // 找到相同的插件包
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
            LocalPlugin matched = null;
            // Takes the first package whose version string equals exactly; for example, info
            // version 2.1 matches a package 2.1 but not 2.1.0.
            for (LocalPlugin pkg : others) {
                if (info.version.equals(pkg.version)) {
                    matched = pkg;
                    break;
                }
            }
            if (matched != null) {
                // Download and install paths both point at the installed file, so loadPlugin finds
                // it in place and no update runs.
                String path = request.getEnvironment().getExtractor().buildPath(matched.id, matched.version);
                request.setDownloadPath(path);
                request.setInstallPath(path);
                request.setState(1);
                request.setVersion(matched.version);
                Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + path);
            } else {
                Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                if (info.wifiOnly && !RequestConfig.isWifiConnected(KsAdSDKImpl.get().getContext())) {
                    failRequest(request, new PluginError.NotWifiDownloadError(StringDecoder.decode(""), 2007));
                    return request;
                }
                request.getEnvironment().getUpdater().update(request);
            }
        }
        if (request.getState() == 1) {
            String pluginPath = request.getDownloadPath();
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + pluginPath);
            if (TextUtils.isEmpty(pluginPath)) {
                request.setState(-1);
                notifyResult(request);
                return request;
            }
            // The plugin object is created once and reused across attempts; loadPlugin may hand
            // back a different cached instance.
            BasePlugin plugin = request.createPlugin(pluginPath).setInfo(info);
            // The retry budget comes from the environment config and is used up by
            // request.retry(), which throws RetryError once exhausted.
            request.setRetryCount(request.getEnvironment().getConfig().getRetryCount());
            int retry = 0;
            while (true) {
                // Cancellation is checked before every attempt, including the first one.
                if (request.isCanceled()) {
                    notifyCancel(request);
                    return request;
                }
                try {
                    plugin = loadPlugin(request, plugin);
                    request.setPlugin(plugin);
                    Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + pluginPath);
                    request.setState(0);
                    notifyResult(request);
                    return request;
                } catch (PluginError.LoadError | PluginError.InstallError e) {
                    Logger.warn(StringDecoder.decode(""), e);
                    try {
                        // retry() decides whether another attempt is allowed; the local counter
                        // only feeds the log and the tag, so after two failed attempts the tag
                        // ends in 2.
                        request.retry();
                        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + retry);
                        retry++;
                        request.setTag(StringDecoder.decode("") + retry);
                    } catch (PluginError.RetryError e2) {
                        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + e.toString());
                        // Callers receive the last install or load error, not the RetryError.
                        failRequest(request, e);
                        return request;
                    }
                }
            }
        } else {
            notifyResult(request);
        }

        return request;
    }

    /**
     * Null or unloaded plugins are never stored, so the cache holds only instances getCachedPlugin
     * would return; a later put for the same id replaces the earlier one.
     */
    public synchronized void cachePlugin(String id, BasePlugin plugin) {
        if (plugin != null && plugin.isLoaded()) {
            pluginCache.put(id, plugin);
        }
    }
}

// Stand-in for the sodler plugin loader's core: the store, updater, file manager, scheduler, settings and
// event dispatcher a request runs with; execute hands the request to the store.
package com.kwai.sodler.lib;

import com.kwai.sodler.lib.api.PluginEnvironment;
import com.kwai.sodler.lib.api.PluginExtractor;
import com.kwai.sodler.lib.api.PluginRequest;
import com.kwai.sodler.lib.api.PluginStorage;
import com.kwai.sodler.lib.api.Scheduler;
import com.kwai.sodler.lib.core.PluginCallback;
import com.kwai.sodler.lib.ext.PluginCache;
import com.kwai.sodler.lib.ext.PluginConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginCore implements PluginEnvironment {
    private final PluginStorage storage;
    private final PluginCallback updater;
    private final PluginExtractor extractor;
    private final Scheduler scheduler;
    private final PluginConfig config;
    private final PluginCache cache;

    public PluginCore(PluginStorage storage, PluginCallback updater, PluginExtractor extractor, Scheduler scheduler,
                      PluginConfig config, PluginCache cache) {
        this.storage = storage;
        this.updater = updater;
        this.extractor = extractor;
        this.scheduler = scheduler;
        this.config = config;
        this.cache = cache;
    }

    protected static <V> Map<String, V> ensureTasks(Map<String, V> tasks) {
        return tasks != null ? tasks : new ConcurrentHashMap<String, V>();
    }

    public PluginRequest execute(PluginRequest request, Step step) {
        request.setRetryCount(step.retryCount);
        return getStorage().request(request);
    }

    @Override
    public PluginConfig getConfig() {
        return config;
    }

    @Override
    public PluginStorage getStorage() {
        return storage;
    }

    @Override
    public PluginCallback getUpdater() {
        return updater;
    }

    @Override
    public PluginExtractor getExtractor() {
        return extractor;
    }

    @Override
    public Scheduler getScheduler() {
        return scheduler;
    }

    @Override
    public PluginCache getCallback() {
        return cache;
    }

    @Override
    public PluginCache getDispatcher() {
        return getCallback();
    }
}

// Stand-in for the sodler plugin loader's environment a request runs in.
package com.kwai.sodler.lib.api;

import com.kwai.sodler.lib.core.PluginCallback;
import com.kwai.sodler.lib.ext.PluginCache;
import com.kwai.sodler.lib.ext.PluginConfig;

public interface PluginEnvironment {
    PluginConfig getConfig();

    PluginStorage getStorage();

    PluginCallback getUpdater();

    PluginExtractor getExtractor();

    Scheduler getScheduler();

    PluginCache getCallback();

    PluginCache getDispatcher();
}

// Stand-in for the sodler plugin loader's result callback: the loaded plugin, or why it failed.
package com.kwai.sodler.lib.ext;

import com.kwai.sodler.lib.api.BasePlugin;
import com.kwai.sodler.lib.api.PluginRequest;

public interface PluginCallback {
    void onSuccess(PluginRequest request, BasePlugin plugin);

    void onFail(PluginRequest request, PluginError error);
}

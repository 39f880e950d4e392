// Stand-in for the sodler plugin loader's event dispatcher: update events (start / cancel / complete) and
// load results; the results go to the request's PluginCallback.
package com.kwai.sodler.lib.ext;

import com.kwai.sodler.lib.api.BasePlugin;
import com.kwai.sodler.lib.api.PluginRequest;

public class PluginCache {
    public void onStart(PluginRequest request) {
    }

    public void onCancel(PluginRequest request) {
    }

    public void onComplete(PluginRequest request) {
    }

    public void onCanceled(PluginRequest request) {
    }

    public void onSuccess(PluginRequest request, BasePlugin plugin) {
        if (request.getCallback() != null) {
            request.getCallback().onSuccess(request, plugin);
        }
    }

    public void onFail(PluginRequest request, PluginError error) {
        if (request.getCallback() != null) {
            request.getCallback().onFail(request, error);
        }
    }
}

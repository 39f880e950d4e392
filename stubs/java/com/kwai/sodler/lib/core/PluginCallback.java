// Stand-in for the sodler plugin loader's updater interface: run a request's update with the listener that
// fetches the plugin file. update / setUpdateListener / onUpdate are the other callers' names for
// run / setListener / onInstall.
package com.kwai.sodler.lib.core;

import com.kwai.sodler.lib.api.PluginRequest;
import com.kwai.sodler.lib.ext.PluginError;

import java.io.File;

public interface PluginCallback {
    PluginRequest run(PluginRequest request);

    PluginCallback setListener(UpdateListener listener);

    default PluginRequest update(PluginRequest request) {
        return run(request);
    }

    default PluginCallback setUpdateListener(UpdateListener listener) {
        return setListener(listener);
    }

    interface UpdateListener {
        void onUpdate(PluginRequest request, File outputFile) throws PluginError.UpdateError;

        default void onInstall(PluginRequest request, File outputFile)
                throws PluginError.UpdateError, PluginError.CancelError {
            onUpdate(request, outputFile);
        }
    }
}

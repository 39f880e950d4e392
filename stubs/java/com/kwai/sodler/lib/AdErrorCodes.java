// Stand-in for the sodler plugin loader's plugin-info lookup (named AdErrorCodes by its callers): the info a
// request was made with, which is also what the updater installs.
package com.kwai.sodler.lib;

import android.content.Context;

import com.kwai.sodler.lib.api.PluginRequest;
import com.kwai.sodler.lib.model.PluginInfo;

public class AdErrorCodes {
    public static PluginInfo getPluginInfo(Context context, PluginRequest request) {
        return request.getPluginInfo();
    }

    public static PluginInfo install(Context context, PluginRequest request) {
        PluginInfo info = request.getPluginInfo();
        return info == null || info.url == null ? null : info;
    }
}

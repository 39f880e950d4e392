// Stand-in for the sodler launcher's request: loads its plugin as a DexLoader.
package com.kwai.sodler.lib;

import com.kwai.sodler.lib.api.PluginRequest;
import com.kwai.sodler.lib.model.PluginInfo;

public class PluginTask extends PluginRequest<PluginLoader> {
    public PluginTask(PluginInfo info, String id) {
        super(info, id);
    }

    @Override
    public PluginLoader createPlugin(String path) {
        DexLoader loader = new DexLoader(getId());
        loader.setPath(path);
        return loader;
    }
}

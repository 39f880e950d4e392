// Stand-in for the sodler plugin loader's plugin store interface: finds, installs and loads a requested plugin.
package com.kwai.sodler.lib.api;

public interface PluginStorage {
    PluginRequest request(PluginRequest request);
}

// Stand-in for the sodler plugin loader's updater type as the launcher names it (the same as core.PluginCallback).
package com.kwai.sodler.lib.api;

import com.kwai.sodler.lib.core.PluginCallback;

public interface Updater extends PluginCallback {
}

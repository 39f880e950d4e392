// Stand-in for the KS ad SDK's optional-plugin registry (com.kwad.sdk.plugin.PluginManager): none of the
// optional plugins ships, so each lookup gives the plugin type's built-in default.
package com.kwad.sdk.plugin;

public class PluginManager {
    public static <T> T get(Class<T> type) {
        return getPlugin(type);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getPlugin(Class<T> type) {
        if (type == DevelopMangerPlugin.class) {
            return (T) new DevelopMangerPlugin();
        }
        return null;
    }
}

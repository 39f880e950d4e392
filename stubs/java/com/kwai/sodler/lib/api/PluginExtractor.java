// Stand-in for the sodler plugin loader's file manager interface; prepare / getPluginFile / remove are the
// updater's names for checkFreeSpace / createTempFile / deletePluginFile.
package com.kwai.sodler.lib.api;

import com.kwai.sodler.lib.ext.PluginError;

import java.io.File;
import java.io.IOException;

public interface PluginExtractor {
    String install(BasePlugin plugin) throws PluginError.InstallError;

    void deletePluginFile(String filePath);

    boolean isInstalled(String id, String version);

    File createTempFile(String filePrefix) throws IOException;

    String getFilePath(String path);

    void checkFreeSpace() throws IOException;

    String buildPath(String id, String version);

    default void prepare() throws IOException {
        checkFreeSpace();
    }

    default File getPluginFile(String pluginId) throws IOException {
        return createTempFile(pluginId);
    }

    default void remove(String pluginId) {
        deletePluginFile(pluginId);
    }
}

// Stand-in for the base of a sodler plugin: where its file is, what it is, and whether it has loaded.
package com.kwai.sodler.lib.api;

import android.content.Context;

import com.kwai.sodler.lib.ext.PluginError;
import com.kwai.sodler.lib.model.PluginInfo;

import java.io.File;

public abstract class BasePlugin {
    protected final String name;
    protected PluginInfo pluginInfo;
    protected File optimizedDir;
    private String path;
    private String id;
    private String version;
    private String installPath;
    private volatile boolean loaded;

    public BasePlugin(String name) {
        this.name = name;
    }

    public abstract void load(Context context, String path) throws PluginError.LoadError;

    protected void onLoaded() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public BasePlugin setPath(String path) {
        this.path = path;
        return this;
    }

    public String getPath() {
        return path;
    }

    public BasePlugin setInfo(PluginInfo info) {
        this.pluginInfo = info;
        return this;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public String getInstallPath() {
        return installPath;
    }
}

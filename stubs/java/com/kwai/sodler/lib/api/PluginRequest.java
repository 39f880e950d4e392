// Stand-in for the sodler plugin loader's request: which plugin (its PluginInfo), where its files are, its
// state and error as the store and the updater move it along, the retry budget and the result callback.
package com.kwai.sodler.lib.api;

import com.kwai.sodler.lib.ext.PluginCallback;
import com.kwai.sodler.lib.ext.PluginError;
import com.kwai.sodler.lib.model.LocalPlugin;
import com.kwai.sodler.lib.model.PluginInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class PluginRequest<P extends BasePlugin> {
    private final PluginInfo info;
    private final String id;
    private volatile int state;
    private volatile boolean canceled;
    private int retryCount;
    private String tag;
    private String name;
    private String version;
    private String hash;
    private String path;
    private String downloadPath;
    private String installPath;
    private PluginError error;
    private Throwable failure;
    private PluginError.UpdateError updateError;
    private Object reply;
    private P plugin;
    private PluginCallback callback;
    private PluginEnvironment environment;

    protected PluginRequest(PluginInfo info, String id) {
        this.info = info;
        this.id = id;
        this.version = info == null ? null : info.version;
    }

    public abstract P createPlugin(String path);

    public PluginInfo getPluginInfo() {
        return info;
    }

    public String getId() {
        return id;
    }

    public String getPluginId() {
        return id;
    }

    public String getDownloadUrl() {
        return info == null ? null : info.url;
    }

    public String getDigest() {
        return hash != null ? hash : info == null ? null : info.hash;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setDownloadedPath(String downloadPath) {
        setDownloadPath(downloadPath);
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public PluginError getError() {
        return error;
    }

    public void setError(PluginError error) {
        this.error = error;
    }

    public void setFailure(Throwable failure) {
        this.failure = failure;
    }

    public void setUpdateError(PluginError.UpdateError updateError) {
        this.updateError = updateError;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void retry() throws PluginError.RetryError {
        if (retryCount-- <= 0) {
            throw new PluginError.RetryError("no retries left", 5001);
        }
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isDone() {
        return canceled;
    }

    public void markStarted() {
        canceled = false;
    }

    public boolean isCleanRequired() {
        return false;
    }

    public boolean isForceUpdate() {
        return false;
    }

    public Object getListener() {
        return null;
    }

    public void setReply(Object reply) {
        this.reply = reply;
    }

    public File getExtractDir() {
        return new File(environment.getExtractor().getFilePath(id));
    }

    public P getPlugin() {
        return plugin;
    }

    public void setPlugin(P plugin) {
        this.plugin = plugin;
    }

    public PluginCallback getCallback() {
        return callback;
    }

    public void setCallback(PluginCallback callback) {
        this.callback = callback;
    }

    public PluginEnvironment getEnvironment() {
        return environment;
    }

    public PluginRequest<P> attach(PluginEnvironment environment) {
        this.environment = environment;
        return this;
    }

    public void setManager(PluginEnvironment manager) {
        if (environment == null) {
            environment = manager;
        }
    }

    /** The versions of this plugin installed under the plugin folder (one folder per version). */
    public List<LocalPlugin> getInstalledPlugins() {
        List<LocalPlugin> installed = new ArrayList<>();
        File[] versions = new File(environment.getExtractor().getFilePath(id)).listFiles(File::isDirectory);
        if (versions != null) {
            for (File version : versions) {
                if (environment.getExtractor().isInstalled(id, version.getName())) {
                    installed.add(new LocalPlugin(id, version.getName()));
                }
            }
        }
        return installed;
    }
}

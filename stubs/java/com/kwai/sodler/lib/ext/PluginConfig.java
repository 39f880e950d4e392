// Stand-in for the sodler plugin loader's settings: the plugin folder (app_<dirName>), retries, forced
// reinstall, and the names of an installed plugin file and a temporary download.
package com.kwai.sodler.lib.ext;

public class PluginConfig {
    private String dirName = "plugins";
    private int retryCount = 1;
    private boolean forceInstall;

    public String getDirName() {
        return dirName;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isForceInstall() {
        return forceInstall;
    }

    public String getFileName() {
        return "base.apk";
    }

    public String getTempSuffix() {
        return ".tmp";
    }

    public String getUrl() {
        return null;
    }

    public static class Builder {
        private final PluginConfig config = new PluginConfig();

        public Builder setDirName(String dirName) {
            config.dirName = dirName;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            config.retryCount = retryCount;
            return this;
        }

        public Builder setForceInstall(boolean forceInstall) {
            config.forceInstall = forceInstall;
            return this;
        }

        public PluginConfig build() {
            return config;
        }
    }
}

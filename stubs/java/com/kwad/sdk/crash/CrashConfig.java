// Stand-in for the KS ad SDK crash module's settings (com.kwad.sdk.crash.CrashConfig), built with its Builder.
package com.kwad.sdk.crash;

import android.content.Context;

public class CrashConfig {
    public Context context;
    public String sdkVersion;
    public int sdkVersionCode;
    public String apiVersion;
    public int apiVersionCode;
    public int flavor;
    public String source;
    public String appId;
    public String appName;
    public String packageName;
    public String appVersion;
    public String osVersion;
    public String appKey;
    public String deviceId;
    public String logDirPath;
    public CrashMessageFactory messageFactory;
    public CrashCallback callback;
    public String[] whitelistPackages = new String[0];
    public String[] crashPackagePrefixes = new String[0];

    public static class Builder {
        private final CrashConfig config = new CrashConfig();

        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            config.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setSdkVersionCode(int sdkVersionCode) {
            config.sdkVersionCode = sdkVersionCode;
            return this;
        }

        public Builder setApiVersion(String apiVersion) {
            config.apiVersion = apiVersion;
            return this;
        }

        public Builder setApiVersionCode(int apiVersionCode) {
            config.apiVersionCode = apiVersionCode;
            return this;
        }

        public Builder setFlavor(int flavor) {
            config.flavor = flavor;
            return this;
        }

        public Builder setSource(String source) {
            config.source = source;
            return this;
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setPackageName(String packageName) {
            config.packageName = packageName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            config.osVersion = osVersion;
            return this;
        }

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setLogDirPath(String logDirPath) {
            config.logDirPath = logDirPath;
            return this;
        }

        public Builder setMessageFactory(CrashMessageFactory messageFactory) {
            config.messageFactory = messageFactory;
            return this;
        }

        public Builder setCallback(CrashCallback callback) {
            config.callback = callback;
            return this;
        }

        public Builder setWhitelistPackages(String[] packages) {
            config.whitelistPackages = packages;
            return this;
        }

        public Builder setCrashPackagePrefixes(String[] prefixes) {
            config.crashPackagePrefixes = prefixes;
            return this;
        }

        public CrashConfig build() {
            return config;
        }
    }
}

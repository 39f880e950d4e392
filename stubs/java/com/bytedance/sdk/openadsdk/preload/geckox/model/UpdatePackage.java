package com.bytedance.sdk.openadsdk.preload.geckox.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// Stand-in for the TT ad SDK's UpdatePackage (not in the first commit): one channel's update from the
// check-update answer: the new version, its full package and its patch against the local version.
public class UpdatePackage {

    @SerializedName("access_key")
    private String accessKey;
    @SerializedName("channel")
    private String channel;
    @SerializedName("version")
    private long version;
    @SerializedName("local_version")
    private long localVersion;
    @SerializedName("package")
    private Package fullPackage;
    @SerializedName("patch")
    private Package patch;

    public UpdatePackage() {
    }

    public UpdatePackage(String accessKey, String channel, long version, long localVersion, Package fullPackage, Package patch) {
        this.accessKey = accessKey;
        this.channel = channel;
        this.version = version;
        this.localVersion = localVersion;
        this.fullPackage = fullPackage;
        this.patch = patch;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getChannel() {
        return channel;
    }

    public long getVersion() {
        return version;
    }

    public long getLocalVersion() {
        return localVersion;
    }

    public Package getFullPackage() {
        return fullPackage;
    }

    public Package getPatch() {
        return patch;
    }

    public static class Package {
        @SerializedName("id")
        private long id;
        @SerializedName("url_list")
        private List<String> urlList;
        @SerializedName("md5")
        private String md5;
        @SerializedName("length")
        private long length;

        public Package() {
        }

        public Package(long id, List<String> urlList, String md5, long length) {
            this.id = id;
            this.urlList = urlList;
            this.md5 = md5;
            this.length = length;
        }

        public long getId() {
            return id;
        }

        public List<String> getUrlList() {
            return urlList;
        }

        public String getMd5() {
            return md5;
        }

        public long getLength() {
            return length;
        }
    }
}

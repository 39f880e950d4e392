package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's PageRecord (not in the first commit): one row of the landing-page
// cache (slot, page id, hash, url, data, version, update and last-access time), chained setters.
public class PageRecord {
    private String slotId;
    private String id;
    private String hash;
    private String url;
    private String data;
    private String version;
    private Long updateTime;
    private long lastAccess;
    private String name;
    private String content;

    public String getSlotId() {
        return slotId;
    }

    public PageRecord setSlotId(String slotId) {
        this.slotId = slotId;
        return this;
    }

    public String getId() {
        return id;
    }

    public PageRecord setId(String id) {
        this.id = id;
        return this;
    }

    public String getHash() {
        return hash;
    }

    public PageRecord setHash(String hash) {
        this.hash = hash;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public PageRecord setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getData() {
        return data;
    }

    public PageRecord setData(String data) {
        this.data = data;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public PageRecord setVersion(String version) {
        this.version = version;
        return this;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public PageRecord setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public long getLastAccess() {
        return lastAccess;
    }

    public void setLastAccess(long lastAccess) {
        this.lastAccess = lastAccess;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}

/*
 * Holds the settings for one cache or preload request. CacheManager reads only path, fileName and
 * maxSize, using a non-empty fileName as the cache key in place of path; the other fields are only
 * stored through their setters.
 */
package com.bytedance.sdk.openadsdk.cache6;

import app.crypto2.StringDecoder;

import java.io.Serializable;
import java.util.List;

public class CacheRequest implements Serializable {

    /**
     * Appends path, maxSize and fileName in that order with fixed separators after a decoded
     * prefix; the other fields are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode(""));
        builder.append(path).append('\'').append("");
        builder.append(maxSize).append("");
        builder.append(fileName).append('\'').append('}');
        return builder.toString();
    }

    /**
     * Public, yet also set through setUrl.
     */
    public String url;
    /**
     * Public, yet also set through setPriority.
     */
    public int priority;

    private String path;
    private String fileName;
    private String tag;
    private String header;
    private String suffix;

    /**
     * Defaults to 200 * 1024 = 204,800 bytes and is handed to preload as the task's maxSize.
     */
    private int maxSize = 200 * 1024; // 200kb
    private int minSize;
    private int retention;

    private boolean pinned = false;
    private boolean persistent;

    private long deadline;
    /**
     * setUrls stores the caller's list reference, so later changes to that list show through here.
     */
    private List<String> urls;
    private long timestamp;

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public String getTag() {
        return tag;
    }

    public int getMinSize() {
        return minSize;
    }

    public int getRetention() {
        return retention;
    }

    public long getDeadline() {
        return deadline;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public void setRetention(int retention) {
        this.retention = retention;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }
}

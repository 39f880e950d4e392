/*
 * Describes one cached download (source URL, local file name, size, creation time and expiry time)
 * read from and written to JSON. It also locates or deletes its file under a directory that the
 * caller passes in.
 */
package com.bytedance.sdk.openadsdk.cache;

import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.util3.Logger;
import app.util3.Md5Hex;

import java.io.File;

import org.json.JSONObject;

public class CacheItem {
    private long createTime;
    private String url;
    private String fileName;
    private long size;
    private long expireTime;


    public CacheItem(JSONObject item) {
        this.createTime = item.optLong(StringDecoder.decode(""));
        this.url = item.optString(StringDecoder.decode(""));
        this.fileName = item.optString(StringDecoder.decode(""));
        // With no stored file name, the name becomes the MD5 hex of the URL; with neither value
        // present, the name stays empty.
        if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(url)) {
            this.fileName = Md5Hex.md5OfString(url);
        }
        this.size = item.optLong(StringDecoder.decode(""));
        this.expireTime = item.optLong(StringDecoder.decode(""));
    }

    public String getFileName() {
        return fileName;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Compares wall-clock milliseconds, so reaching the exact expiry millisecond already counts as
     * expired; an expiry of 0, as optLong gives for a missing key, makes the item expired at once.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() >= expireTime;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(""), createTime);
            json.put(StringDecoder.decode(""), url);
            json.put(StringDecoder.decode(""), fileName);
            json.put(StringDecoder.decode(""), size);
            json.put(StringDecoder.decode(""), expireTime);
        } catch (Exception e) {
            Logger.warn(StringDecoder.decode(""), e.getMessage());
        }
        return json;
    }

    /**
     * Returns the current time when the file is absent, so a missing file sorts as the newest one.
     */
    public long getLastModified(String dir) {
        long time;
        File file = new File(dir, fileName);
        if (file.exists()) {
            time = file.lastModified();
        } else {
            time = System.currentTimeMillis();
        }
        return time;
    }

    /**
     * Returns false when the file is absent, when delete fails or when delete throws.
     */
    public boolean deleteFile(String dir) {
        File file = new File(dir, fileName);
        boolean deleted = false;
        if (file.exists()) {
            try {
                deleted = file.delete();
            } catch (Exception ignored) {
            }
        }
        return deleted;
    }
}

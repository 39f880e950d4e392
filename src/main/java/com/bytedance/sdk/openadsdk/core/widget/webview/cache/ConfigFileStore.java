/*
 * Keeps one TemplateInfo in a static field and persists it as JSON in a file inside the offline
 * resource cache directory. loadFromFile reads and parses that file into the field, and saveToFile
 * writes the field back through a temporary file. clearFiles deletes the file and each item file
 * named by the MD5 hex of the item URL, then drops the field. isNewerVersion compares a version
 * string with the stored template name, and findEntry looks an item up by URL. Only getConfig and
 * setConfig synchronize on the class; the other methods read or write the field directly.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.model.TemplateInfo;

import app.crypto2.StringDecoder;
import app.text.StringAppender;
import app.util3.Logger;
import app.util3.Md5Hex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class ConfigFileStore {

    /**
     * The single shared template; null until loaded or set, and reset to null by clearFiles.
     */
    private static TemplateInfo config;

    public static void loadFromFile() {
        InputStream inputStream = null;
        try {
            File cacheDir = OfflineResourceManager.getCacheDir();
            File file = new File(cacheDir, StringDecoder.decode(""));
            // File.length() returns 0 for a missing file, so the length check alone already skips
            // absent files before exists and isFile are tested.
            Long length = Long.valueOf(file.length());
            if (length.longValue() > 0 && file.exists() && file.isFile()) {
                byte[] bytes = new byte[length.intValue()];
                inputStream = new FileInputStream(file);
                inputStream.read(bytes);
                TemplateInfo parsed = TemplateInfo.parse(new JSONObject(new String(bytes, StringDecoder.decode(""))));
                // A null parse result leaves any previously held config in place.
                if (parsed != null) {
                    config = parsed;
                    Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + config.getTemplateName());
                }
            } else {
                Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        } catch (Throwable th) {
            // Any failure, including malformed JSON, is only logged and leaves the field
            // unchanged.
            Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), th);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static synchronized TemplateInfo getConfig() {
        return config;
    }

    // Writes to a temporary file first and then moves it over the target file.
    public static void saveToFile() {
        // The field is read once into a local so every later step serializes the same object even
        // if another thread replaces the field.
        TemplateInfo current = config;
        if (current == null) {
            Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        String json = current.toJson();
        if (TextUtils.isEmpty(json)) {
            Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        File cacheDir = OfflineResourceManager.getCacheDir();
        File file = new File(cacheDir, StringDecoder.decode(""));
        File tempFile = new File(StringAppender.appendAndBuild("", new StringBuilder().append(file)));
        // A leftover temporary file from an earlier attempt is removed before writing.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(tempFile);
            fileOutputStream.write(json.getBytes(StringDecoder.decode("")));
            // The target is deleted first so the rename does not meet an existing file, whose
            // handling by File.renameTo differs between platforms.
            if (file.exists()) {
                file.delete();
            }
            tempFile.renameTo(file);
        } catch (Throwable th) {
            Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), th);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static void clearFiles() {
        // Without a loaded config nothing is deleted, because the item file names are derived from
        // its item URLs.
        TemplateInfo current = getConfig();
        if (current == null) {
            return;
        }
        File cacheDir = OfflineResourceManager.getCacheDir();
        try {
            new File(cacheDir, StringDecoder.decode("")).delete();
        } catch (Throwable th) {
        }
        if (current.getItems() != null) {
            for (TemplateInfo.TemplateItem templateItem : current.getItems()) {
                try {
                    // A failure on one item is swallowed so the remaining item files are still
                    // deleted.
                    String fileName = Md5Hex.md5OfString(templateItem.getItemUrl());
                    new File(cacheDir, fileName).delete();
                } catch (Throwable th) {
                }
            }
        }
        config = null;
    }

    // Compares the given version with the stored one part by part.
    public static boolean isNewerVersion(String version) {
        // Parts are compared by length first and only then lexicographically, so digit-only parts
        // without leading zeros order numerically: parts [1, 10] against stored [1, 9] differ in
        // length at the second part (2 > 1) and return true. Any exception yields false.
        try {
            // With no stored name, every version counts as newer, so callers always trigger an
            // update.
            if (getConfig() == null || TextUtils.isEmpty(getConfig().getTemplateName())) {
                return true;
            }
            if (TextUtils.isEmpty(version)) {
                return false;
            }
            String templateName = getConfig().getTemplateName();
            String[] newParts = version.split(StringDecoder.decode(""));
            String[] currentParts = templateName.split(StringDecoder.decode(""));
            int minLength = Math.min(newParts.length, currentParts.length);
            // If either split yields no parts the loop never runs and the result is false.
            for (int i = 0; i < minLength; i++) {
                int lengthDiff = newParts[i].length() - currentParts[i].length();
                if (lengthDiff != 0) {
                    return lengthDiff > 0;
                }
                int compareTo = newParts[i].compareTo(currentParts[i]);
                if (compareTo > 0) {
                    return true;
                }
                if (compareTo < 0) {
                    return false;
                }
                // All shared parts are equal, so the longer version wins: [1, 2, 3] against [1, 2]
                // is newer, while [1, 2] against [1, 2] is not.
                if (i == minLength - 1) {
                    return newParts.length > currentParts.length;
                }
            }
        } catch (Throwable th) {
        }
        return false;
    }

    /**
     * Null templates and templates that do not report valid are ignored without changing the
     * current config.
     */
    public static synchronized void setConfig(TemplateInfo templateInfo) {
        if (templateInfo != null) {
            if (templateInfo.isValid()) {
                config = templateInfo;
            }
        }
    }

    public static TemplateInfo.TemplateItem findEntry(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Returns the first item whose URL equals the argument exactly; each getConfig call takes
        // the class lock separately.
        if (getConfig() != null && getConfig().getItems() != null && getConfig().isValid()) {
            for (TemplateInfo.TemplateItem templateItem : getConfig().getItems()) {
                if (templateItem.getItemUrl() != null && templateItem.getItemUrl().equals(url)) {
                    return templateItem;
                }
            }
        }
        return null;
    }
}

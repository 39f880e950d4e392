/*
 * Plain data holder for one downloadable item: package name, title, icon, description, file path,
 * version code and a future flag. The constructor sets every field, and all fields stay public and
 * mutable. toString builds a debug string from every field through StringAppender helpers and
 * decoded label constants.
 */
package app.download3;

import android.graphics.drawable.Drawable;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

public class DownloadItemInfo {

    public Drawable icon;

    public String title;

    public String packageName;

    public String description;

    public String path;

    public int versionCode;

    public boolean future;

    public DownloadItemInfo(String packageName, String title, Drawable icon, String description, String path, int versionCode, boolean future) {
        this.title = title;
        this.icon = icon;
        this.packageName = packageName;
        this.description = description;
        this.path = path;
        this.versionCode = versionCode;
        this.future = future;
    }

    @Override
    public String toString() {
        // Fields are appended in a fixed order: package name, icon, title, description, path,
        // version code, then the future flag. The icon is appended through its own toString.
        StringBuilder appendNumber = new StringBuilder();
        appendNumber.append(StringDecoder.decode(""));
        StringAppender.appendText(appendNumber, this.packageName, "");
        appendNumber.append(this.icon);
        appendNumber.append(StringDecoder.decode(""));
        StringAppender.appendText(appendNumber, this.title, "");
        StringAppender.appendText(appendNumber, this.description, "");
        StringAppender.appendText(appendNumber, this.path, "");
        StringAppender.appendNumber(appendNumber, this.versionCode, "");
        return appendNumber.append(this.future).append(StringDecoder.decode("")).toString();
    }
}
